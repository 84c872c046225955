/*
 * Mutable record of a span's row and column bounds, its text arrays and extra data, which can be
 * chained through next.
 */
package app.core;

class ParseState {
    public int startRow;
    public int startColumn;
    public int endRow;
    public int endColumn;
    public byte[] bytes;
    public char[] chars;
    public int length;
    public int offset;
    public int start;
    public int end;
    public int type;
    public ParseState next;
    public Object data;

    private ParseState() {
    }

    ParseState(AccessMarker marker) {
        this();
    }
}
