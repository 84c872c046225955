package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {Value}.getFieldValue().
 * @see Value
 */
public class NoSuchFieldException extends ViewerException
{
	/**
	 * Constructs a NoSuchFieldException with the specified detail message. 
	 * @param msg the message
	 */
	public NoSuchFieldException(String msg)
	{
		super(msg, null);
	}
}
