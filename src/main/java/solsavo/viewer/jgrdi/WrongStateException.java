package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Signals that an operation was requested in the wrong state.
 */
public class WrongStateException extends ViewerException
{  
	/**
     * Constructs a WrongStateException with the specified detail message.
     * @param s the message
	 */
	public WrongStateException(String s)
	{
		super(s, null);
	}
}
