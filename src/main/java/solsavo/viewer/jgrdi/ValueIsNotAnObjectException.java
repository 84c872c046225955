package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {Value}.getFieldValue() and {Value}.getMethod().
 * @see Value
 */
public class ValueIsNotAnObjectException extends ViewerException
{
	/**
	 * Constructs a ValueIsNotAnObjectException with the specified detail message. 
	 * @param msg the message
	 */
	public ValueIsNotAnObjectException(String msg)
	{
		super(msg, null);
	}
}
