/*
 * Checks that ClassScanner.readClassName returns the internal name of a class file, returns null
 * for a file that is not one, and reads the name of a module descriptor built byte by byte.
 */
package app.classfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassScannerTest {

    @Test
    void readsTheClassNameOfACompiledClass() {
        // Reads the scanner's own compiled class, so the test needs the build output under
        // target/classes.
        File classFile = new File("target/classes/app/classfile/ClassScanner.class");
        assertEquals("app/classfile/ClassScanner", ClassScanner.readClassName(classFile, new boolean[1]));
    }

    @Test
    void aFileThatIsNoClassFileHasNoName() {
        assertNull(ClassScanner.readClassName(new File("pom.xml"), new boolean[1]));
    }

    // A module descriptor has no superclass: its super_class index is 0.
    @Test
    void readsTheNameOfAClassWithoutSuperclass(@TempDir File dir) throws Exception {
        File classFile = new File(dir, "module-info.class");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(classFile))) {
            // Magic, then minor version 0 and major version 53 written as one int.
            out.writeInt(0xcafebabe);
            out.writeInt(53);
            // Two pool entries follow: a Class entry pointing at entry 2, and a Utf8 name that
            // writeUTF writes length-prefixed as the class file format expects.
            out.writeShort(3);
            out.writeByte(7);
            out.writeShort(2);
            out.writeByte(1);
            out.writeUTF("module-info");
            // Access flags ACC_MODULE, this_class entry 1, super_class 0.
            out.writeShort(0x8000);
            out.writeShort(1);
            out.writeShort(0);
        }
        assertEquals("module-info", ClassScanner.readClassName(classFile, null));
    }
}
