/*
 * Mutable set of fields shared between UpdateTask and FileSaveCallback; lastModified is the
 * baseline compared against localFile's modification time.
 */
package app.ui;

import java.io.File;

class UpdateInfo {
    public EntryListDialog source;
    public File dir;
    public String name;
    public String hash;
    public String target;
    public String version;
    public File localFile;
    public String url;
    public boolean active;
    public long lastModified;

    UpdateInfo() {
    }
}
