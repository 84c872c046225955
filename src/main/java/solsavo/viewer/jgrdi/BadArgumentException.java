package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** An error in the supplied value arguments.
 * @see Type
 * @see Value
 */
public class BadArgumentException extends ViewerException
{
	/**
	 * Construct a bad argument exception with the specified detail
	 * message.
	 * @param msg the message
	 */
	public BadArgumentException(String msg)
	{
		super(msg, null);
	}
}
