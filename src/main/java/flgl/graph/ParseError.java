package flgl.graph;

/** Thrown when GML input does not follow the GML syntax. */
public class ParseError extends Exception {
    public ParseError(String message, int line) {
        // The line number is carried only in the message text.
        super(message + " (line " + line + ")");
    }
}
