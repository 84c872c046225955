/*
 * Immutable text with a cached length and an offset, read through static accessors that take the
 * token.
 */
package app.classfile;

class Token {
  private String text;
  private int length;
  private int offset;

  public Token(String text) {
    this(text, 0);
  }

  public Token(String text, int offset) {
    this.text = text;
    // The length is fixed here, and a null text throws.
    this.length = text.length();
    this.offset = offset;
  }

  static int getOffset(Token t) {
    return t.offset;
  }

  static int getLength(Token t) {
    return t.length;
  }

  static String getText(Token t) {
    return t.text;
  }
}
