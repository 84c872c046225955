package app.parse;

/**
  * A <code>Matcher</code> implements a matching algorithm 
  * against input data.
  */
public interface Matcher
{

  /**
    * Variant of <code>matches(char[], Token)</code> taking an
    * additional length argument.
    */
  public boolean matches(char[] data, Token token, int len);
  
  /**
    * @return <code>true</code> if the specified data matches 
    * the token
    */
  public boolean matches(String data, Token token);

  /**
    * @return <code>true</code> if the specified data matches 
    * the token
    */
  public boolean matches (char[] data, Token token);

  /**
    * @return <code>true</code> if the specified data matches 
    * the token
    */
  public boolean matches(TextBuffer data, Token token);

  /**
    * @return <code>true</code> if the specified data contains
    * a match of the token
    */
  public boolean contains(String data, Token token);

  /**
    * @return <code>true</code> if the specified data contains
    * a match of the token
    */
  public boolean contains(char[] data, Token token);

  /**
    * @return <code>true</code> if the specified data contains 
    * a match of the token
    */
  public boolean contains(TextBuffer data, Token token);

  /**
    * @return <code>true</code> if the token accepts
    * the specified data
    */
  public boolean accepts(String data, Token token);

  /**
    * @return <code>true</code> if the token accepts
    * the specified data
    */
  public boolean accepts(char[] data, Token token);

  /**
    * @return <code>true</code> if the token accepts
    * the specified data
    */
  public boolean accepts(TextBuffer data, Token token);

  /**
    * Returns a <code>MatchView</code> interface for exploring
    * the results of the most recent match.
    */
  public MatchView getMatchGroups();
}
