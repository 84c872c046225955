/*
 * A File always built from an absolute path. It carries an untyped tag list and records whether
 * the path was a directory at construction time.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;

public class TaggedFile extends File {
    private boolean directoryFlag;
    private ArrayList tags;

    public TaggedFile(String path, ArrayList tags) {
        super(new File(path).getAbsolutePath());
        // This is a one-time snapshot; calling isDirectory later queries the file system again.
        directoryFlag = isDirectory();
        this.tags = tags;
    }

    public boolean isDirectoryFlag() {
        return directoryFlag;
    }

    public ArrayList getTags() {
        return tags;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }
}
