/*
 * Checks the applet test that the diagram runs on project classes. It writes and compiles three
 * sources in a temporary package, so that Game reaches java.applet.Applet through Base. It then
 * asks DocumentWindow.collectFileEntries about Game and Score and expects one flag for each listed
 * class name, in list order.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagramAppletClassesTest {

    // The diagram asks, for classes whose super types lie outside it, whether they are applets.
    @Test
    void aClassIsAnAppletThroughASuperClassOutsideTheProject(@TempDir Path dir) throws Exception {
        Path pkg = Files.createDirectories(dir.resolve("games"));
        Files.writeString(pkg.resolve("Base.java"), "package games; public class Base extends java.applet.Applet {}");
        Files.writeString(pkg.resolve("Game.java"), "package games; public class Game extends Base {}");
        Files.writeString(pkg.resolve("Score.java"), "package games; public class Score {}");
        // The system compiler must return exit status 0. Its error output goes to a null stream,
        // so a failed compile shows up only as this assertion.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, OutputStream.nullOutputStream(),
                pkg.resolve("Base.java").toString(), pkg.resolve("Game.java").toString(), pkg.resolve("Score.java").toString()));
        // Base.java is left out of the files handed over, so Game's super class lies outside the
        // set the method sees.
        File[] files = {pkg.resolve("Game.java").toFile(), pkg.resolve("Score.java").toFile()};
        assertArrayEquals(new boolean[] {true, false},
                DocumentWindow.collectFileEntries(null, files, 0, null, null, null, List.of("games.Game", "games.Score")));
    }
}
