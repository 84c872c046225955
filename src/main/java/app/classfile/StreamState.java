/*
 * Holds the state of one token stream: the current TokenInfo, a line count, the current line, a
 * base value, a byte buffer, a byte[][] of chunks and an active flag. Each of these is set and
 * read through static methods that take the state as their first argument.
 */
package app.classfile;

 class StreamState {
    private TokenInfo currentToken;
    private int lines;
    private byte[] buf;
    private int currentLine;
    private int base;
    private byte[][] chunks;
    private boolean active;

    private StreamState() {}

    static TokenInfo getCurrentToken(StreamState state) {
	return state.currentToken;
    }

    /**
     * The token argument is ignored; a new state starts with null token, buffer and chunks, zero
     * counts and active set to false.
     */
    StreamState(StateToken token) {
	this();
    }

    static byte[] setBuf(StreamState state, byte[] buf) {
	state.buf = buf;
	return buf;
    }

    static int setCurrentLine(StreamState state, int currentLine) {
	state.currentLine = currentLine;
	return currentLine;
    }

    static int setLines(StreamState state, int lines) {
	state.lines = lines;
	return lines;
    }

    static int setBase(StreamState state, int base) {
	state.base = base;
	return base;
    }

    /**
     * Setters return the stored value; currentToken is kept by reference, so later edits to its
     * public fields are seen through getCurrentToken.
     */
    static TokenInfo setCurrentToken(StreamState state, TokenInfo currentToken) {
	state.currentToken = currentToken;
	return currentToken;
    }

    static boolean setActive(StreamState state, boolean active) {
	state.active = active;
	return active;
    }

    static byte[] getBuf(StreamState state) {
	return state.buf;
    }

    static int getCurrentLine(StreamState state) {
	return state.currentLine;
    }

    static int getLines(StreamState state) {
	return state.lines;
    }

    static int getBase(StreamState state) {
	return state.base;
    }

    static boolean isActive(StreamState state) {
	return state.active;
    }
}
