package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {DebugContext}.createPrimitiveValue() when presented
 * with an unrecognized type.
 * @see DebugContext
 */
public class UnknownTypeException extends ViewerException
{
	/**
     * Constructs an UnknownTypeException with the specified detail message.
     * @param s the message
	 */
    public UnknownTypeException(String s)
    {
        super(s, null);
    }
}
