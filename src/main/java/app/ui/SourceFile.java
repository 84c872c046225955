/*
 * Derives the path parts of a file from a path string in the constructor, and computes the file's
 * extension and outline title lazily on first request. A null path makes every path field an empty
 * string. getTitle builds on getExtension, and both cache their result, so later changes to the
 * public fields do not change values already computed.
 */
package app.ui;

import java.io.File;

/**
 * Information about a source file.  Most of the attributes are derived
 * from the file name.
 */
public class SourceFile {

    public String path;
    public String fileName;
    public String pathWithoutExtension;
    public String baseName;
    public String content;
    public String label;

    /** Computed lazily by getExtension() unless given to the constructor. */
    private String cachedExtension;
    /** Computed lazily by getTitle(). */
    private String cachedTitle;

    public SourceFile(String sourcePath, String extension, String label) {
        if (sourcePath == null) {
            this.content = "";
            this.baseName = "";
            this.pathWithoutExtension = "";
            this.fileName = "";
            this.path = "";
        } else {
            File sf = new File(sourcePath);
            // content holds the parent path from Dialogs2.getParentPath, with null turned into an
            // empty string.
            this.content = Dialogs2.getParentPath(sf);
            if (this.content == null) {
                this.content = "";
            }
            this.path = sf.getAbsolutePath();
            this.fileName = sf.getName();
            // The dot is searched for in the name only, so a dot in a directory does not count;
            // e.g. /a.b/c gives baseName c and keeps the full path.
            int dot = fileName.lastIndexOf('.');
            if (dot == -1) {
                this.baseName = fileName;
                this.pathWithoutExtension = path;
            } else {
                this.baseName = fileName.substring(0, dot);
                // The name is now known to contain a dot, so the last dot of the full path falls
                // inside the name; e.g. /x/report.txt gives /x/report.
                dot = path.lastIndexOf('.');
                this.pathWithoutExtension = path.substring(0, dot);
            }
        }
        this.cachedExtension = extension;
        this.label = label;
    }

    /** Returns the extension for the file. */
    public String getExtension() {
        if (cachedExtension == null) {
            // An empty path, as set for a null sourcePath, gives an empty extension without
            // calling FileNames.readFileText.
            if ("".equals(path)) {
                cachedExtension = "";
            } else {
                cachedExtension = FileNames.readFileText(path);
            }
        }
        return cachedExtension;
    }

    /** Returns outline title for a file. */
    public String getTitle() {
        if (cachedTitle == null) {
            String ext = getExtension();
            // With no extension the title is content itself; otherwise FileNames.subsc combines
            // content with the extension.
            if ("".equals(ext)) {
                cachedTitle = content;
            } else {
                cachedTitle = FileNames.subsc(content, ext);
            }
                
        }
        return cachedTitle;
    }
    

}
