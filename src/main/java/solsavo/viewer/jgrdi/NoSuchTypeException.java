package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {DebugContext}.getType().
 * @see DebugContext
 */
public class NoSuchTypeException extends ViewerException
{
	/**
	 * Constructs a NoSuchTypeException with the specified detail message. 
	 * @param msg the message
	 */
    public NoSuchTypeException(String msg)
    {
        super(msg, null);
    }
}
