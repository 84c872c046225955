package app.classfile;

// Finds the package a Java source file declares, so that its class files can be looked up under it
public class PathResolver {

    /**
     * @return the name in the source's package declaration, or otherName when the
     *         source declares no package (comments before it are skipped)
     */
    public static String packageOf(byte[] source, int length, String otherName) {
        int i = 0;
        while (i < length) {
            char c = (char) (source[i] & 0xFF);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '/' && i + 1 < length && source[i + 1] == '/') {
                while (i < length && source[i] != '\n') i++;
            } else if (c == '/' && i + 1 < length && source[i + 1] == '*') {
                i += 2;
                while (i + 1 < length && !(source[i] == '*' && source[i + 1] == '/')) i++;
                i += 2;
            } else {
                break;
            }
        }
        String keyword = "package";
        if (i + keyword.length() >= length || !new String(source, i, keyword.length()).equals(keyword)
                || !Character.isWhitespace((char) source[i + keyword.length()])) {
            return otherName;
        }
        StringBuilder name = new StringBuilder();
        for (i += keyword.length(); i < length && source[i] != ';'; i++) {
            char c = (char) (source[i] & 0xFF);
            if (!Character.isWhitespace(c)) name.append(c);
        }
        return name.toString();
    }
}
