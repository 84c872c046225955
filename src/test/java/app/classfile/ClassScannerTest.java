package app.classfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;

class ClassScannerTest {

    @Test
    void readsTheClassNameOfACompiledClass() {
        // This reads the class from the build output, so the main classes must already be built
        // under target/classes.
        File classFile = new File("target/classes/app/classfile/ClassScanner.class");
        assertEquals("app/classfile/ClassScanner", ClassScanner.readClassName(classFile, new boolean[1]));
    }

    @Test
    void aFileThatIsNoClassFileHasNoName() {
        // pom.xml is no class file, and the reader gives null for it rather than throwing.
        assertNull(ClassScanner.readClassName(new File("pom.xml"), new boolean[1]));
    }
}
