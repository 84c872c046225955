package app.classfile;

import app.ui.Settings;

/**
 * Structure check of the file types whose scanners extend WatchState: the brackets of the
 * text must pair up, outside comments and string and character literals.
 */
public class ScanHelper {

    /** @return null if the text's structure is whole, else a message naming the text and the line */
    public static String parseAlternate(Settings settings, byte[] text, int length, String contentType) {
        StringBuffer open = new StringBuffer();
        int line = 1;
        for (int i = 0; i < length; i++) {
            // Each byte is read as one Latin-1 char, so bytes of multibyte characters never match
            // a bracket or quote.
            char c = (char) (text[i] & 0xFF);
            // 0 past the end, so a final '/' starts no comment.
            char next = i + 1 < length ? (char) (text[i + 1] & 0xFF) : 0;
            if (c == '\n') {
                line++;
            } else if (c == '/' && next == '/') {
                while (i + 1 < length && text[i + 1] != '\n') i++;
            } else if (c == '/' && next == '*') {
                // Stops with i on the '*' of the closing pair; the i++ below and the loop's own
                // step pass the '/'. An unclosed comment runs to the end.
                for (i += 2; i + 1 < length && !(text[i] == '*' && text[i + 1] == '/'); i++) {
                    if (text[i] == '\n') line++;
                }
                i++;
            } else if (c == '"' || c == '\'') {
                // A literal ends at its own quote or at a line end; a backslash skips the next
                // char, so an escaped quote does not close it.
                for (i++; i < length && text[i] != c && text[i] != '\n'; i++) {
                    if (text[i] == '\\') i++;
                }
            } else if (c == '(' || c == '[' || c == '{') {
                open.append(c);
            } else if (c == ')' || c == ']' || c == '}') {
                char expected = c == ')' ? '(' : c == ']' ? '[' : '{';
                if (open.length() == 0 || open.charAt(open.length() - 1) != expected) {
                    return contentType + ":" + line;
                }
                open.setLength(open.length() - 1);
            }
        }
        // Brackets still open at the end are reported at the last line.
        return open.length() == 0 ? null : contentType + ":" + line;
    }
}
