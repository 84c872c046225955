package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {Type}.createArray().
 * @see Type
 */
public class NotArrayTypeException extends ViewerException
{
	/**
	 * Constructs a NotArrayTypeException with the specified detail message. 
	 * @param msg the message
	 */
	public NotArrayTypeException(String msg)
	{
		super(msg, null);
	}
}
