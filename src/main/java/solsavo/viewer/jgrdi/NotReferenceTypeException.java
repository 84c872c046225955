package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by Type.createInstance().
 * @see Type
 */
public class NotReferenceTypeException extends ViewerException
{
    /**
	 * Constructs a NotReferenceTypeException with the specified detail message. 
	 * @param msg the message
	 */
	public NotReferenceTypeException(String msg)
    {
        super(msg, null);
    }
}
