package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {Value}'s conversion methods.
 * @see Value
 */
public class NoConversionException extends ViewerException
{
	/**
	 * Constructs a NoConversionException with the specified detail message. 
	 * @param msg the message
	 */
	public NoConversionException(String msg)
	{
		super(msg, null);
	}
}
