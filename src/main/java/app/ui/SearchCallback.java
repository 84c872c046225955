package app.ui;

import java.io.File;

/**
 * Receives the changes of a RecentFiles list of named files: creating a
 * new named file, opening one, and the list itself.
 */
public interface SearchCallback {

    /**
     * Fills a newly created named file and opens it.
     *
     * @return false if the file could not be set up; the entry is dropped then
     */
    boolean handleFile(String name, File file, boolean closeExisting, boolean selectNothing, boolean alsoLoad);

    void handleDirectory(File file);

    void handleEntries(RecentEntry[] entries);
}
