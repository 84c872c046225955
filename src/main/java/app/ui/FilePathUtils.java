package app.ui;

import java.io.File;

/**
 * Paths derived from the contents of source files.
 */
public class FilePathUtils {

    /**
     * @return the directory that holds the source file's package tree,
     *    or null if the file does not stand in the directory of its package
     */
    public static String rootPathOf(File file) {
        String packageName = FileNames.readFileText(file.getAbsolutePath());
        File dir = file.getAbsoluteFile().getParentFile();
        if (packageName.length() == 0)
            return dir == null ? null : dir.getPath();
        String[] parts = packageName.split("\\.");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (dir == null || !dir.getName().equals(parts[i]))
                return null;
            dir = dir.getParentFile();
        }
        return dir == null ? null : dir.getPath();
    }
}
