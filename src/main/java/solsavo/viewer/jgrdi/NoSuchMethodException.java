package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {Type}.getMethod() and {Value}.getMethod().
 * @see Type
 * @see Value
 */
public class NoSuchMethodException extends ViewerException
{
	/**
	 * Constructs a NoSuchMethodException with the specified detail message. 
	 * @param msg the message
	 */
	public NoSuchMethodException(String msg)
	{
		super(msg, null);
	}
}
