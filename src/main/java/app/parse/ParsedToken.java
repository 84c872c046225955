package app.parse;

import java.io.Serializable;

/**
  * The <code>Token</code> implementation with package-visible,
  * mutable data fields, filled in while a token is built.
  * 
  * @see Token
*/
public final class ParsedToken
  implements Token, Serializable, Cloneable
{  
  static final int FLAG_IDENTIFIER = 1;
  static final int FLAG_NUMBER = 1 << 1;
  static final int FLAG_STRING = 1 << 2;
  static final int FLAG_SYMBOL = 1 << 3;
  static final int FLAG_WORD = FLAG_IDENTIFIER | FLAG_NUMBER;
  
  String text;
  char[] chars;
  int start;
  int end;
  int line;
  int column;
  boolean quoted;
  boolean escaped;
  int index;
  int size;
  int kind;
  
  char[] prefixChars;
  char[] rawChars;
  
  ParsedToken() { super() ; }
  
  //
  // IMPLEMENT Token //
  //
  
  /** Returns the Text of this token */
  public String getText() { return this.text; }
  
  /** Returns the kind of this Token. */
  public int getKind() { return this.kind; }

}
