package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathSettingsTest {

    // a root with a versioned jar but no versioned directory gives the jar alone as class path
    @Test
    void aJarWithoutADirectoryIsTheClassPath(@TempDir Path root) throws Exception {
        File jar = new File(root.toFile(), "toolkit5.jar");
        jar.createNewFile();
        PathSettings.setRootPath(root.toString());
        PathSettings.setRootDirectory(root.toString());
        PathSettings.setAltDir(null);
        assertEquals(jar.getAbsolutePath(), PathSettings.getClassPath());
    }
}
