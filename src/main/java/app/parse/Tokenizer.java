package app.parse;

/**
  * A <code>Tokenizer</code> produces <code>Token</code>s. The <code>Token</code>s returned by
  * a <code>Tokenizer</code> may be any implementation of the
  * <code>Token</code> interface.
  * @see Token
*/
public interface Tokenizer {

	/**
	  * Scans the specified <code>String</code> for a <code>Token</code>.
	  * @exception ParseException Thrown if parsing fails.
	*/
	public Token parse(String text) throws ParseException ;
 
	/**
	  * Scans the specified <code>String</code> for a <code>Token</code>, starting
	  * from the specified offset.
	  * @param start The offset at which parsing should begin.
	  * @exception ParseException Thrown if parsing fails.
	*/
	public Token parse(String text, int start) throws ParseException ;
 
	/**
	  * Scans the specified character-array for a <code>Token</code>.
	  * @exception ParseException Thrown if parsing fails.
	*/
	public Token parse(char[] text) throws ParseException ;
 
	/**
	  * Scans the specified character-array for a <code>Token</code>, starting
	  * from the specified offset.
	  * @param start The offset at which parsing should begin.
	  * @exception ParseException Thrown if parsing fails.
	*/
	public Token parse(char[] text, int start) throws ParseException ;

}
