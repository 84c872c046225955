package app.parse;

/**
  * Signifies an exception thrown by a Parser implementation.
*/
public  class ParseException extends Exception {

  /**
    * Constructs a <code>ParseException</code> with no detail message.
  */
  public ParseException() {}
  
  /**
    * Constructs a <code>ParseException</code> with the
    * specified detail message.
    * @param s The detail message.
  */
  public ParseException(String s) {
    super(s);
  }
}
