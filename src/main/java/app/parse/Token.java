package app.parse;

/**
  * A <code>Token</code> is a labeled segment of text.
*/
public interface Token {

  /** Returns the text of this token. */
  public String getText() ;

  /** Returns an integer identifying the kind of the token. */
  public int getKind() ;
}
