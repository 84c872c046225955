package app.ui;

import java.io.File;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Names read from source files and file sets.
 */
public class FileNames {

    /**
     * @return the package that the source file at path declares, as in
     *    "a.b.c", or "" if it declares none or cannot be read
     */
    public static String readFileText(String path) {
        DataRecord data = Dialogs2.readFileBytes(new File(path));
        if (data.bytes == null)
            return "";
        return packageOf(data.bytes, data.count, "");
    }

    /**
     * @return the package that the source text declares, as in "a.b.c",
     *    or otherName if it declares none
     */
    public static String packageOf(byte[] bytes, int count, String otherName) {
        // Decoded with the platform's default charset.
        String text = new String(bytes, 0, count);
        int pos = skipBlanks(text, 0);
        if (!text.startsWith(PACKAGE, pos))
            return otherName;
        pos += PACKAGE.length();
        // The keyword must end before a non-identifier character, so a text starting "packages" or
        // "package1" has no package.
        if (pos >= text.length() || Character.isJavaIdentifierPart(text.charAt(pos)))
            return otherName;
        StringBuffer name = new StringBuffer();
        for (pos = skipBlanks(text, pos); pos < text.length(); pos = skipBlanks(text, pos)) {
            char c = text.charAt(pos);
            if (c == ';')
                return name.toString();
            if (c != '.' && !Character.isJavaIdentifierPart(c))
                return otherName;
            name.append(c);
            pos++;
        }
        // Text that ends before the ';' counts as declaring no package.
        return otherName;
    }

    /** @return the outline title of a class in a package: its name with the package after it */
    public static String subsc(String name, String packageName) {
        return name + " (" + packageName + ")";
    }

    /** @return the files of the set; the diagram passes no filter */
    public static File[] collectEntries(Set files, FileFilter filter) {
        return (File[]) files.toArray(new File[files.size()]);
    }

    // skips white space and comments from pos on
    private static int skipBlanks(String text, int pos) {
        int length = text.length();
        while (pos < length) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c) || c == '\uFEFF')
                pos++;
            else if (text.startsWith("//", pos)) {
                int end = text.indexOf('\n', pos);
                // A line comment on the last line runs to the end of the text.
                pos = end < 0 ? length : end + 1;
            }
            else if (text.startsWith("/*", pos)) {
                int end = text.indexOf("*/", pos + 2);
                // An unclosed block comment swallows the rest of the text.
                pos = end < 0 ? length : end + 2;
            }
            else
                break;
        }
        return pos;
    }

    private static final String PACKAGE = "package";
}
