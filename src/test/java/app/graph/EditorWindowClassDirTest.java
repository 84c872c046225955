package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import org.junit.jupiter.api.Test;

class EditorWindowClassDirTest {

    // The class directory of a source file: the package folders move below the sub directory.
    @Test
    void classDirKeepsThePackageFoldersBelowTheSubDirectory() {
        File base = new File(new File("proj"), "com" + File.separator + "example").getAbsoluteFile();
        // The base ends in the package folders com/example, so they move below classes:
        // proj/classes/com/example.
        File dir = EditorWindow.resolveProjectFile(base, "com.example", "classes");
        File expected = new File(new File(new File("proj").getAbsoluteFile(), "classes"),
                "com" + File.separator + "example");
        assertEquals(expected, dir);
    }

    @Test
    void folderOutsideThePackageGetsTheSubDirectoryAppended() {
        File base = new File("elsewhere").getAbsoluteFile();
        // This base does not end in the package folders, so classes is simply appended to it.
        assertEquals(new File(base, "classes"), EditorWindow.resolveProjectFile(base, "com.example", "classes"));
    }

    // no class folder set (DocumentWindow.readTitle gives null): the classes lie beside the source
    @Test
    void noClassFolderKeepsTheSourceFolder() {
        File base = new File(new File("proj"), "com" + File.separator + "example").getAbsoluteFile();
        assertEquals(base, EditorWindow.resolveProjectFile(base, "com.example", null));
    }
}
