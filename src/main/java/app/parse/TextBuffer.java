package app.parse;

/**
  * A <code>TextBuffer</code> acts as a view into a <code>String</code>
  * or a character array.
  */
public final class TextBuffer {
  
  // The <code>TextBuffer</code> allows setting and resetting of start and
  // end indices, so that it can hold smaller or larger blocks of the text.
  // The <code>getPos()</code> and <code>setPos()</code> methods provide random
  // access within the block of text currently loaded into the buffer.
  
  String text;
  char[] charSource;
  char[] chars;
  char[] charBuffer;
  int start, end;
  int pos;
  int markStart = -1, markEnd = -1;
  
  /**
    * Constructs a <code>TextBuffer</code> for a specified
    * range of the given <code>String</code>.
    */
  public TextBuffer(String text, int start, int len) {
    reset(text, start, len);
  }
  
  /**
    * Constructs a <code>TextBuffer</code> for the entire 
    * given <code>String</code>.
    */
  public TextBuffer(String text) {
    this(text, 0, text.length());
  }
  
  /**
    * Constructs a <code>TextBuffer</code> for a specified
    * range of the given array; note that <code>TextBuffer</code>
    * does not copy the character array. 
    */
  public TextBuffer(char[] text, int start, int len) {
    reset(text, start, len);
  }
  
  /**
    * Constructs a <code>TextBuffer</code> for the entire given array.
    */
  public TextBuffer(char[] text) {
    this(text, 0, text.length);
  }
  
  /**
    * Returns the length of this <code>TextBuffer</code>
    */
  public int length() {
    return end - start;
  }
  
  /**
    * Resets this <code>TextBuffer</code> using the given <code>String</code> as text.
    */
  public void reset(String text, int start, int len) {
    this.text = text;
    this.charSource = null;
    this.charBuffer = null;
    this.chars = text.toCharArray();
    setPos(start);
    setStart(start);
    setEnd(this.start + len);
  }
  
  /**
    * Resets this <code>TextBuffer</code> using the entire given
    * <code>String</code> as text.
    */
  public void reset(String text) {
    this.reset(text, 0, text.length());
  }
  
  /**
    * Resets this <code>TextBuffer</code> using an existing array of characters 
    * as text; note that <code>TextBuffer</code>
    * does not copy the character array.
    */
  public void reset(char[] chars, int start, int len) {
    this.text = null;
    this.charBuffer = null;
    this.charSource = chars;
    this.chars = chars;
    setPos(start);
    setStart(start);
    setEnd(this.start + len);
  }
  
  /**
    * Resets this <code>TextBuffer</code> using an existing array of characters
    * as text; note that <code>TextBuffer</code>
    * does not copy the character array.
    */
  public void reset(char[] text) {
    this.reset(text, 0, text.length);
  }
  
  /**
    * Returns the i_th character in this <code>TextBuffer</code>,
    * where 0 == start.
    */
  public char charAt(int i) {
    return chars[start + i];
  }
  
  /**
    * Returns a substring of the <code>TextBuffer</code>,
    * with the specified range of indices.
    */
  public String substring(int i1, int i2) {
    return new String(chars, i1 + start, i2 - i1);
  }
  
  /**
    * Returns a substring of the <code>TextBuffer</code>,
    * beginning from index i and continuing through the end of this
    * <code>TextBuffer</code>.
    */
  public String tail(int i) {
    i+= start ;
    return new String(chars, i, end - i);
  }
  
  /**
    * Returns the underlying data structure
    */
  public Object getSource() {
    if (this.text == null) return charSource;
    else return text;
  }
  
  /**
    * Returns the <code>char</code> array representation of the entire
    * text, including characters before start and after end
    */
  public char[] getChars() {
    return chars;
  }
  
  /**
    * Returns <code>true</code> if this buffer cannot move forward.
    */
  public boolean atEnd() {
    return pos >= end ;
  }
    
  /*
   * accessors
   */
  
  /**
    * Returns the starting index for this <code>TextBuffer</code>,
    * relative to its underlying data structure.
    */
  public int getStart() { return this.start; }
  
  /**
    * Returns the ending index for this <code>TextBuffer</code>,
    * relative to its underlying data structure.
    */
  public int getEnd() { return this.end; }
  
  /**
    * Returns the current position in this <code>TextBuffer</code>.
    */
  public int getPos() { return this.pos; }
  
  /**
    * Sets the starting index for this <code>TextBuffer</code>.
    */
  public void setStart(int start) { this.start = start; }
  
  /**
    * Sets the ending index for this <code>TextBuffer</code>.
    */
  public void setEnd(int end) { this.end = end; }
  
  /**
    * Sets the current position in this <code>TextBuffer</code>.
    */
  public void setPos(int pos) {
    this.pos = pos;
    setMark(-1, -1) ;
  }

  public String toString() {
    return new String(this.chars, this.start, this.length());
  }
  
  public String markedPrefix() {
    return new String(this.chars, this.start, markStart - this.start);
  }
  
  public String textFromMarkEnd() {
    return new String(this.chars, markEnd, this.end - markEnd);
  }
  
  public String markedText() {
    return new String(this.chars, markStart, markEnd - markStart);
  }
  
  public void setMark(int markStart, int markEnd) { 
    this.markStart = markStart ; this.markEnd = markEnd ;
  }

  public int getMarkStart() { return markStart ; }

  public int getMarkEnd() { return markEnd ; }

}
