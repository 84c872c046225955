/*
 * Sorts four FileEntry objects from a temporary directory with one FileComparator, changing its
 * sort mode before each sort, and checks the order of the resulting names.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileComparatorTest {

    @TempDir
    Path dir;

    /**
     * Sorts the shared list in place and joins the file names with single spaces, which lets each
     * order be compared as one string.
     */
    private String sorted(FileComparator comparator, int mode, List entries) {
        comparator.setSortMode(mode);
        Collections.sort(entries, comparator);
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < entries.size(); i++)
            names.append(((FileEntry) entries.get(i)).file.getName()).append(' ');
        return names.toString().trim();
    }

    // the file list's sort orders (the view combo's index): by path, by extension with the
    // files without one first, and by last modification with the path breaking ties
    @Test
    void sortOrdersOfTheFileList() throws IOException {
        String[] names = { "b.txt", "c.java", "a.txt", "d" };
        long[] times = { 3000, 1000, 2000, 1000 };
        List entries = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            File file = dir.resolve(names[i]).toFile();
            file.createNewFile();
            // The times array is in seconds and setLastModified takes milliseconds, hence the
            // factor of 1000.
            file.setLastModified(times[i] * 1000);
            entries.add(new FileEntry(file));
        }
        FileComparator comparator = new FileComparator();

        assertEquals("a.txt b.txt c.java d", sorted(comparator, 0, entries));
        // In mode 2, d has no extension and comes first, then c.java, then the two .txt files by
        // path.
        assertEquals("d c.java a.txt b.txt", sorted(comparator, 2, entries));
        // In mode 3, c.java and d share time 1000 s and the path puts c before d; a.txt (2000 s)
        // and b.txt (3000 s) follow.
        assertEquals("c.java d a.txt b.txt", sorted(comparator, 3, entries));
    }
}
