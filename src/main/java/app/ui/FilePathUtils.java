package app.ui;

import java.io.File;
import java.util.ArrayList;

import app.classfile.ClassInfo;
import app.classfile.SourceRange;

/**
 * Paths, types and places read from the text of Java source files.
 */
public class FilePathUtils {

    /**
     * @return the directory that holds the source file's package tree,
     *    or null if the file does not stand in the directory of its package
     */
    public static String rootPathOf(File file) {
        // The package is read through the file's absolute path, so a relative file is resolved
        // against the working directory.
        String packageName = FileNames.readFileText(file.getAbsolutePath());
        File dir = file.getAbsoluteFile().getParentFile();
        // A file without a package is its own root.
        if (packageName.length() == 0)
            return dir == null ? null : dir.getPath();
        // For "/src/a/b/X.java" declaring "a.b", the walk up matches "b", then "a", and returns
        // "/src".
        String[] parts = packageName.split("\\.");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (dir == null || !dir.getName().equals(parts[i]))
                return null;
            dir = dir.getParentFile();
        }
        return dir == null ? null : dir.getPath();
    }

    /**
     * Reads the types that a source text declares.
     * @return its package in name (null if it has none), its top-level
     *    classes and enums in fields and its top-level interfaces in methods
     */
    public static ClassInfo createSource(Settings settings, byte[] bytes, int count, String fileName) {
        ClassInfo info = new ClassInfo();
        // One pass over tokens; only the brace depth and the type of each open body are tracked,
        // no full parse.
        Scanner s = new Scanner(new String(bytes, 0, count));
        // names of the types whose bodies enclose the current point, by brace depth
        ArrayList enclosing = new ArrayList();
        String pendingType = null;
        boolean pendingInterface = false;
        int pendingStart = 0, pendingLine = 0;
        int depth = 0;
        String previous = null;
        for (String token = s.next(); token != null; token = s.next()) {
            if (token.equals("{")) {
                // Grows the list so that slot depth exists before it is set.
                while (enclosing.size() <= depth)
                    enclosing.add(null);
                // Records the type this brace opens, or null for a method, initializer or array
                // body.
                enclosing.set(depth, pendingType);
                // Only top-level types are collected. The range spans the type's name: interfaces
                // go to methods, classes and enums to fields.
                if (pendingType != null && depth == 0)
                    (pendingInterface ? info.methods : info.fields).add(new SourceRange(pendingType, pendingStart, pendingStart + pendingType.length(), pendingLine));
                pendingType = null;
                depth++;
            }
            else if (token.equals("}")) {
                // A surplus '}' cannot drive the depth below 0.
                if (depth > 0)
                    depth--;
                // A type name only counts if its '{' follows before any ';' or '}'.
                pendingType = null;
            }
            else if (token.equals(";"))
                pendingType = null;
            else if (depth == 0 && token.equals("package") && info.name == null) {
                StringBuffer name = new StringBuffer();
                // The scanner returns '.' as its own token, so joining the tokens rebuilds
                // "a.b.c".
                for (token = s.next(); token != null && !token.equals(";"); token = s.next())
                    name.append(token);
                info.name = name.toString();
            }
            else if (isTypeKeyword(token) && !"new".equals(previous) && !".".equals(previous) && !"@".equals(previous)
                    && (depth == 0 || isTypeBody(enclosing, depth))) {
                String name = s.next();
                if (name != null && Character.isJavaIdentifierStart(name.charAt(0))) {
                    pendingType = name;
                    pendingInterface = token.equals("interface");
                    pendingStart = s.tokenStart;
                    pendingLine = s.tokenLine;
                }
                // The name becomes the previous token, so it is never read as a keyword.
                token = name;
            }
            previous = token;
        }
        return info;
    }

    /**
     * @return the line (counted from 0) of the occurrence number index
     *    (counted from 0) of the name marker in the code of the source file
     *    at path, or -1 if it has fewer
     */
    public static int findOffset(String className, String marker, int index, String path, String[] unused, String title) {
        DataRecord data = Dialogs2.readFileBytes(new File(path));
        if (data.bytes == null)
            return -1;
        Scanner s = new Scanner(new String(data.bytes, 0, data.count));
        int found = 0;
        for (String token = s.next(); token != null; token = s.next()) {
            // found counts every match, and the match numbered index is returned; with index 1 the
            // second occurrence is returned.
            if (token.equals(marker) && found++ == index)
                return s.tokenLine;
        }
        return -1;
    }

    private static boolean isTypeKeyword(String token) {
        return token.equals("class") || token.equals("interface") || token.equals("enum");
    }

    // true if the innermost body around depth belongs to a type, not to a method or initializer
    private static boolean isTypeBody(ArrayList enclosing, int depth) {
        // Slot depth - 1 holds the type of the innermost open body, or null if that body is not a
        // type's.
        return depth - 1 < enclosing.size() && enclosing.get(depth - 1) != null;
    }

    /**
     * Splits Java text into names, numbers and single characters; skips
     * white space, comments and string and character literals.
     */
    private static class Scanner {
        private final String text;
        private int pos;
        private int line;
        int tokenStart;
        int tokenLine;

        Scanner(String text) {
            this.text = text;
        }

        String next() {
            int length = text.length();
            while (pos < length) {
                char c = text.charAt(pos);
                // Lines are counted on '\n' only, so a lone '\r' does not start a new line.
                if (c == '\n') {
                    line++;
                    pos++;
                }
                else if (Character.isWhitespace(c))
                    pos++;
                else if (text.startsWith("//", pos))
                    skipTo("\n", false);
                else if (text.startsWith("/*", pos))
                    skipTo("*/", true);
                else if (c == '"' || c == '\'')
                    skipLiteral(c);
                else
                    break;
            }
            if (pos >= length)
                return null;
            tokenStart = pos;
            tokenLine = line;
            // Identifier characters include digits, so "12" is one token, while "1.5" gives "1",
            // ".", "5".
            if (Character.isJavaIdentifierPart(text.charAt(pos))) {
                while (pos < length && Character.isJavaIdentifierPart(text.charAt(pos)))
                    pos++;
            }
            else
                pos++;
            return text.substring(tokenStart, pos);
        }

        private void skipTo(String end, boolean past) {
            int stop = text.indexOf(end, pos + 2);
            if (stop < 0)
                stop = text.length();
            else if (past)
                stop += end.length();
            countLines(stop);
        }

        private void skipLiteral(char quote) {
            int i = pos + 1;
            // A literal ends at its closing quote or at a line end. A backslash skips the
            // character after it, so "\"" does not end the string.
            while (i < text.length() && text.charAt(i) != quote && text.charAt(i) != '\n')
                i += text.charAt(i) == '\\' ? 2 : 1;
            // Held to the text length, so an unclosed literal at the end cannot run past it.
            countLines(Math.min(i + 1, text.length()));
        }

        /**
         * Newlines inside skipped comments and literals are still counted, so tokenLine stays
         * right.
         */
        private void countLines(int stop) {
            for (; pos < stop; pos++) {
                if (text.charAt(pos) == '\n')
                    line++;
            }
        }
    }
}
