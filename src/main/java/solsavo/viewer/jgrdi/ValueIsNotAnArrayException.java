package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Thrown by {Value}.getArrayElement() and {Value}.getArrayLength()
 * @see Value
 */
public class ValueIsNotAnArrayException extends ViewerException
{
    public ValueIsNotAnArrayException(String msg)
    {
        super(msg, null);
    }
}
