/*
 * Holds a piece of text with its start and end offsets and its line number, all set by the
 * constructor and left public.
 */
package app.classfile;

public class SourceRange {
    public String text;
    public int startOffset;
    public int endOffset;
    public int lineNumber;

    public SourceRange(String text, int startOffset, int endOffset, int lineNumber) {
	this.text = text;
	this.startOffset = startOffset;
	this.endOffset = endOffset;
	this.lineNumber = lineNumber;
    }
}
