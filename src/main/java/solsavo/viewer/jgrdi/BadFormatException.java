package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** An error in a value's format.
 * @see DebugContext
 */
public class BadFormatException extends ViewerException
{
	/**
     * Constructs a bad format exception with the specified detail message.
     * @param s the message
	 */
	public BadFormatException(String s)
	{
		super(s, null);
	}	
}
