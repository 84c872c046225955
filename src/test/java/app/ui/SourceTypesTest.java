package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.classfile.ClassInfo;
import app.classfile.SourceRange;
import org.junit.jupiter.api.Test;

class SourceTypesTest {

    // The diagram reads the methods list as the interface mark and finds member types
    // among the class files of their outer type.
    @Test
    void interfacesGoToMethodsClassesToFieldsAndMemberTypesNowhere() {
        byte[] text = "package shapes; interface Shape {} class Circle implements Shape { class Inner {} }".getBytes();
        ClassInfo info = FilePathUtils.createSource(null, text, text.length, "Shape.java");
        // Only Circle becomes a fields entry; the member type Inner is not listed.
        assertEquals(1, info.fields.size());
        assertEquals("Circle", ((SourceRange) info.fields.get(0)).text);
        // The interface Shape is the single methods entry.
        assertEquals(1, info.methods.size());
        assertEquals("Shape", ((SourceRange) info.methods.get(0)).text);
    }
}
