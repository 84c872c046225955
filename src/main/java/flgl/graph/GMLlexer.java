/*
 * Reads one character ahead from a Reader, with next holding that character or -1 at the end, and
 * counts lines as newlines are consumed. nextToken skips whitespace and comments, classifies a
 * token by its first character, and leaves the text of keys, strings and numbers in text. escape
 * and unescape map ampersands and double quotes to and from entities for string values.
 */
package flgl.graph;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits GML text into tokens: keys, integers, reals, strings and the list brackets.
 */
public class GMLlexer {
    public static final int EOF = 0;
    public static final int KEY = 1;
    public static final int INTEGER = 2;
    public static final int REAL = 3;
    public static final int STRING = 4;
    public static final int LIST_OPEN = 5;
    public static final int LIST_CLOSE = 6;

    private Reader in;
    private int next;
    private int line = 1;

    // value of the last token
    String text;

    public GMLlexer(Reader in) throws IOException {
        this.in = in;
        // The first character is read here, so next is ready before the first nextToken call.
        next = in.read();
    }

    int getLine() {
        return line;
    }

    /**
     * line grows only when a newline is consumed, so an error reports the line of the character
     * now in next.
     */
    private void advance() throws IOException {
        if (next == '\n')
            line++;
        next = in.read();
    }

    /** Reads the next token; its text is left in text. */
    int nextToken() throws IOException, ParseError {
        // The loop repeats because a comment may be followed by more whitespace and further
        // comments.
        for (;;) {
            while (next != -1 && Character.isWhitespace((char)next))
                advance();
            if (next != '#')
                break;
            // comment to the end of the line
            while (next != -1 && next != '\n')
                advance();
        }
        if (next == -1)
            return EOF;

        StringBuffer sb = new StringBuffer();
        // Bracket tokens leave text holding the value of the token before them.
        if (next == '[') {
            advance();
            return LIST_OPEN;
        }
        if (next == ']') {
            advance();
            return LIST_CLOSE;
        }
        if (next == '"') {
            advance();
            // A quote always ends the string, so a quote inside a value can only appear as its
            // entity, which unescape turns back.
            while (next != '"') {
                if (next == -1)
                    throw new ParseError("unterminated string", line);
                sb.append((char)next);
                advance();
            }
            advance();
            text = unescape(sb.toString());
            return STRING;
        }
        if (Character.isLetter((char)next) || next == '_') {
            while (next != -1 && (Character.isLetterOrDigit((char)next) || next == '_')) {
                sb.append((char)next);
                advance();
            }
            text = sb.toString();
            return KEY;
        }
        // Signs, dots and exponent letters are taken anywhere in the run, so 1-2 forms one token;
        // GMLobject rejects it when parsing. 3.5e2 comes back as REAL and -12 as INTEGER.
        if (next == '-' || next == '+' || next == '.' || Character.isDigit((char)next)) {
            boolean real = false;
            while (next != -1 && (Character.isDigit((char)next) || next == '-' || next == '+'
                                  || next == '.' || next == 'E' || next == 'e')) {
                if (next == '.' || next == 'E' || next == 'e')
                    real = true;
                sb.append((char)next);
                advance();
            }
            text = sb.toString();
            return real ? REAL : INTEGER;
        }
        throw new ParseError("unexpected character '" + (char)next + "'", line);
    }

    static String escape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&')
                sb.append("&amp;");
            else if (c == '"')
                sb.append("&quot;");
            else
                sb.append(c);
        }
        return sb.toString();
    }

    static String unescape(String s) {
        if (s.indexOf('&') < 0)
            return s;
        // Replacing the quote entity before the ampersand entity keeps round trips exact: escape
        // turns the literal text &quot; into &amp;quot;, and this order restores &quot; instead of
        // producing a quote mark.
        return s.replace("&quot;", "\"").replace("&amp;", "&");
    }
}
