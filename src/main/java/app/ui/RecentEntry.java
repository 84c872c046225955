/*
 * Pairs a display name with a file for a RecentFiles list; compareTo orders entries by name
 * ignoring case, and toString returns the name, so a list shows it.
 */
package app.ui;

import java.io.File;

/**
 * A named file of a RecentFiles list. Entries sort by name.
 */
public class RecentEntry implements Comparable {
    private final String name;
    private final File file;

    public RecentEntry(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    static File getFile(RecentEntry entry) {
        return entry.file;
    }

    /**
     * The cast is unchecked, so comparing with anything but a RecentEntry throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        return name.compareToIgnoreCase(((RecentEntry) o).name);
    }

    public String toString() {
        return name;
    }
}
