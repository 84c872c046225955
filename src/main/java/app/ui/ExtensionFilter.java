/*
 * A file chooser filter that accepts every entry that Dialogs2.isDirectorySafe admits, plus files
 * whose names end with the extension in any letter case, and shows the description as its label.
 */
package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files ending with one extension.
 */
public class ExtensionFilter extends FileFilter {

    public ExtensionFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }

    public boolean accept(File f) {
        if (Dialogs2.isDirectorySafe(f))
            return true;
        // Both sides are lowercased, so "Lib.JAR" passes for ".jar".
        return f.getName().toLowerCase().endsWith(extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return getDescription();
    }

    // the extension as given, as in ".jar"
    private String extension;
    private String description;
}
