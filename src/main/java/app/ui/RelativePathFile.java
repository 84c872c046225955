/*
 * A TaggedFile that also keeps an encoded form of its path, which is either absolute or relative
 * to a base directory. setBase builds the relative form by climbing from the base until its path
 * is a prefix of the file's path, recording one marker per climb, and escaping separators and
 * percent signs in the remainder. fromEncodedPath reverses this against a base: "%u" climbs one
 * level, "%s" becomes the separator, and "%" before any other character keeps that character.
 * normalizePath separately collapses names against parent markers.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;

public class RelativePathFile extends TaggedFile {
    /**
     * True only after setBase has found an ancestor of the base that is a prefix of this file's
     * path.
     */
    protected boolean relative;
    /**
     * The form compared by equals and returned by getEncodedPath.
     */
    protected String encodedPath;
    /**
     * The directory part of the relative path, ending in a separator or empty. It is null whenever
     * the file is not relative.
     */
    protected String relativeDirectory;

    /**
     * Builds the copy with a null base, which encodes it as absolute, then overwrites all three
     * fields so they match this file. The copy's tags are null.
     */
    public RelativePathFile copy() {
        RelativePathFile copy = new RelativePathFile(this, null, null);
        copy.relative = relative;
        copy.encodedPath = encodedPath;
        copy.relativeDirectory = relativeDirectory;
        return copy;
    }

    /**
     * The normalized path is built with no base, so the result is never relative.
     */
    public static RelativePathFile fromPath(String path, File base, ArrayList tags) {
        if (path.startsWith("")) {
            path = new File(base, path).getAbsolutePath();
        }
        String normalized = normalizePath(path);
        return new RelativePathFile(normalized, tags);
    }

    /**
     * A path with the first prefix keeps everything after its first four characters as a literal
     * path. A path with the second prefix and a non-null base is decoded against that base.
     * Anything else is used as it stands.
     */
    public static RelativePathFile fromEncodedPath(String path, File base, ArrayList tags) {
        if (path.startsWith(xorDecode(""))) {
            return new RelativePathFile(path.substring(4), tags);
        }

        if (path.startsWith(xorDecode("")) && base != null) {
            int length = path.length();
            // Decoding starts at index 2, skipping the first two characters.
            int i = 2;
            // A base that is not a directory is replaced by its parent, the same as in setBase.
            if (!Dialogs2.isDirectorySafe(base)) {
                base = base.getParentFile();
            }

            File current = base;

            // each leading "%u" climbs one directory up
            while (i < length - 1 && path.charAt(i) == '%' && path.charAt(i + 1) == 'u') {
                i += 2;
                current = current.getParentFile();
                // If climbing passes the root, current is null, and the File(null, name)
                // constructor then treats name alone as the path.
                if (current == null) {
                    break;
                }
            }

            // Each escape pair produces one character, so the output is never longer than the
            // input and an input-sized buffer is enough.
            char[] chars = new char[length];
            int out = 0;

            for (; i < length; i++) {
                char ch = path.charAt(i);
                // A lone '%' at the very end is copied literally. For example, "%sa%%" decodes to
                // separator, "a", "%".
                if (ch == '%' && i != length - 1) {
                    i++;
                    char next = path.charAt(i);
                    if (next == 's') {
                        chars[out++] = File.separatorChar;
                    } else {
                        chars[out++] = next;
                    }
                } else {
                    chars[out++] = ch;
                }
            }

            String name = new String(chars, 0, out);
            File target = new File(current, name);
            // The encoded form is recomputed by setBase from the resolved file and base, rather
            // than reusing the input text.
            return new RelativePathFile(target, base, tags);
        }

        return new RelativePathFile(path, tags);
    }

    /**
     * Always absolute: relative is false and relativeDirectory stays null.
     */
    public RelativePathFile(String path, ArrayList tags) {
        super(path, tags);
        relative = false;
        if (path.startsWith(xorDecode(""))) {
            encodedPath = xorDecode("") + path;
        } else {
            encodedPath = path;
        }
    }

    public RelativePathFile(File file, File base, ArrayList tags) {
        super(file.getAbsolutePath(), tags);
        setBase(base);
    }

    /**
     * Returns true when the result is absolute because base is null, or when a relative form was
     * found. It returns false, leaving an absolute form, when no ancestor of base is a prefix.
     * Example: for file /a/b/c.txt and base /a/x/, one climb reaches /a/, the relative part is
     * b/c.txt, and relativeDirectory becomes one up-step followed by b/.
     */
    public boolean setBase(File base) {
        relative = false;
        relativeDirectory = null;
        String absolutePath = getAbsolutePath();

        // Directories get a trailing separator so the prefix test and the relative part treat them
        // as containers.
        if (isDirectory() && !absolutePath.endsWith(File.separator)) {
            absolutePath = absolutePath + File.separatorChar;
        }

        if (base == null) {
            if (absolutePath.startsWith(xorDecode(""))) {
                encodedPath = xorDecode("") + absolutePath;
            } else {
                encodedPath = absolutePath;
            }
            return true;
        }

        // A non-directory base is replaced by its parent, so a file's own path can be passed as
        // the base.
        if (!Dialogs2.isDirectorySafe(base)) {
            base = base.getParentFile();
        }

        String baseAbsolute = base.getAbsolutePath();
        // The trailing separator keeps a base of /a/b from matching the path /a/bc.
        if (!baseAbsolute.endsWith(File.separator)) {
            baseAbsolute = baseAbsolute + File.separatorChar;
        }

        StringBuffer buffer = new StringBuffer(xorDecode(""));
        StringBuffer relativeBuffer = new StringBuffer();

        // Each failed prefix test climbs one level and adds one up-step to both buffers. Running
        // out of parents falls back to the absolute form and returns false, with relative still
        // false.
        while (!absolutePath.startsWith(baseAbsolute)) {
            base = base.getParentFile();
            if (base == null) {
                if (absolutePath.startsWith(xorDecode(""))) {
                    encodedPath = xorDecode("") + absolutePath;
                } else {
                    encodedPath = absolutePath;
                }
                return false;
            }

            baseAbsolute = base.getAbsolutePath();
            if (!baseAbsolute.endsWith(File.separator)) {
                baseAbsolute = baseAbsolute + File.separatorChar;
            }

            buffer.append(xorDecode(""));
            relativeBuffer.append(xorDecode("") + File.separatorChar);
        }

        relative = true;
        String relativePart = absolutePath.substring(baseAbsolute.length());
        relativeBuffer.append(relativePart);
        relativeDirectory = new String(relativeBuffer);

        // Cuts off the file name after the last separator, so "b/c.txt" becomes "b/". A value
        // already ending in a separator is kept whole, and one with no separator becomes empty.
        int lastIndexOf = relativeDirectory.lastIndexOf(File.separatorChar);
        if (lastIndexOf >= 0 && lastIndexOf < relativeDirectory.length() - 1) {
            relativeDirectory = relativeDirectory.substring(0, lastIndexOf + 1);
        } else if (lastIndexOf == -1) {
            relativeDirectory = "";
        }

        int length = relativePart.length();

        // Separators and percent signs get their own markers, so fromEncodedPath can tell them
        // apart from ordinary characters.
        for (int i = 0; i < length; i++) {
            char ch = relativePart.charAt(i);
            if (ch == File.separatorChar) {
                buffer.append(xorDecode(""));
            } else if (ch == '%') {
                buffer.append(xorDecode(""));
            } else {
                buffer.append(ch);
            }
        }

        encodedPath = new String(buffer);
        return true;
    }

    /**
     * For a non-relative file this derives the containing directory, or the file itself if it is a
     * directory, with a trailing separator. It returns an empty string when there is no parent.
     */
    public String getBaseDirectory() {
        if (relativeDirectory == null) {
            File directory;
            if (isDirectory()) {
                directory = this;
            } else {
                directory = getParentFile();
            }

            if (directory == null) {
                return "";
            }

            String path = directory.getAbsolutePath();
            if (path.endsWith(File.separator)) {
                return path;
            }

            return path + File.separatorChar;
        }

        return relativeDirectory;
    }

    /**
     * A plain File is compared by path alone. Two RelativePathFile objects must also agree on the
     * relative flag and the encoded path, so the same file encoded against different bases is not
     * equal.
     */
    public boolean equals(Object o) {
        if (o != null && o instanceof File) {
            if (!(o instanceof RelativePathFile)) {
                return super.equals(o);
            }

            RelativePathFile other = (RelativePathFile) o;
            return other.relative == relative
                    && super.equals(o)
                    && other.encodedPath.equals(encodedPath);
        }

        return false;
    }

    public String getEncodedPath() {
        return encodedPath;
    }

    public boolean isRelative() {
        return relative;
    }

    /**
     * Only files that are already relative are re-encoded; absolute ones keep their current form.
     */
    public void rebase(File base) {
        if (!relative) {
            return;
        }
        setBase(base);
    }

    /**
     * Directories report an empty file name.
     */
    public String getFileName() {
        if (isDirectory()) {
            return "";
        }
        return getName();
    }

    /**
     * A relative file shows its relative directory followed by its name, and directories show no
     * name. An absolute file shows its absolute path.
     */
    public String toString() {
        if (relative) {
            if (relativeDirectory.startsWith("")) {
                return relativeDirectory + (isDirectory() ? "" : getName());
            }
            return "" + File.separatorChar + relativeDirectory + (isDirectory() ? "" : getName());
        }
        return getAbsolutePath();
    }

    /**
     * Splits the path into names from the leaf toward the root. Each parent marker then raises a
     * counter that drops the next name rootward, but the last part is never dropped. Example:
     * "a/b/P/c", with P as the parent marker, gives parts [c, P, b, a]; P sets the counter to 1, b
     * is dropped, and the result is "a" + separator + "c".
     */
    public static String normalizePath(String input) {
        File file = new File(input);
        ArrayList parts = new ArrayList<>();

        while (file != null) {
            String name = file.getName();
            File current = file;
            file = file.getParentFile();

            // The root has an empty name and no parent, so its full path is kept instead, minus
            // any trailing separator.
            if (file == null && name.length() == 0) {
                String path = current.getPath();
                if (path.endsWith(File.separator)) {
                    path = path.substring(0, path.length() - 1);
                }
                parts.add(path);
            } else if (name.length() > 0) {
                parts.add(name);
            }
        }

        int size = parts.size();
        ArrayList kept = new ArrayList<>(size);
        int ups = 0;

        for (int i = 0; i < size; i++) {
            String part = (String) parts.get(i);
            if (!part.equals("")) {
                if (part.equals(xorDecode(""))) {
                    ups++;
                } else if (ups > 0 && i < size - 1) {
                    ups--;
                } else {
                    kept.add(part);
                }
            }
        }

        StringBuffer buffer = new StringBuffer();
        int keptSize = kept.size();
        buffer.append((String) kept.get(keptSize - 1));

        for (int i = keptSize - 2; i >= 0; i--) {
            buffer.append(File.separatorChar).append((String) kept.get(i));
        }

        return buffer.toString();
    }

    /**
     * Uses the same per-position XOR scheme as other classes in the package, but with a different
     * set of five keys.
     */
    private static String xorDecode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int index = i;
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 73);
                    break;
                case 1:
                    ch = (char) (ch ^ 105);
                    break;
                case 2:
                    ch = (char) (ch ^ 46);
                    break;
                case 3:
                    ch = (char) (ch ^ 5);
                    break;
                default:
                    ch = (char) (ch ^ 54);
                    break;
            }
            chars[index] = ch;
        }

        return new String(chars);
    }
}
