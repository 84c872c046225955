package solsavo.viewer.jgrdi;

/** Represents a method visible in the current debug context.
* @see Type
*/
public interface Method 
{
	/**
	 * Returns the native method object.
	 * @return the native class specific representation of the method.
	 */
	Object getNativeMethod();
	
	/**
	 * Indicates whether this method is static.
	 * @return true if the method is static; otherwise false.
	 */
	boolean isStatic();
}
