/*
 * Writes eight bytes that are no link file, checks that resolveLinkTarget returns null, then scans
 * the process's open descriptors to see that none still points at that file.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShortcutResolverTest {

    @TempDir
    Path dir;

    // a file that is no link is rejected at its first field, and the file is not left open
    @Test
    void rejectedFileIsClosed() throws IOException {
        File openFiles = new File("/proc/self/fd");
        // /proc/self/fd exists only on Linux-like systems; elsewhere this assumption skips the
        // test.
        assumeTrue(openFiles.isDirectory());
        Path file = dir.resolve("plain.lnk");
        Files.write(file, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });

        assertNull(ShortcutResolver.resolveLinkTarget(file.toString()));

        File[] descriptors = openFiles.listFiles();
        for (int i = 0; i < descriptors.length; i++) {
            // Each entry is a link to an opened file; reading it can fail if the descriptor closes
            // between listing and reading, so that error is skipped.
            try {
                assertFalse(Files.readSymbolicLink(descriptors[i].toPath()).equals(file));
            } catch (IOException closedMeanwhile) {
            }
        }
    }
}
