package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {Type}.getConstructor().
 * @see Type
 */
public class NoSuchConstructorException extends ViewerException
{
    /**
	 * Constructs a NoSuchConstructorException with the specified detail message. 
	 * @param msg the message
	 */
	public NoSuchConstructorException(String msg)
    {
        super(msg, null);
    }
}
