package solsavo.viewer.jgrdi;

/** Represents a constructor. 
* @see Type
*/
public interface Constructor
{
	/**
	 * Returns the native constructor object. 
	 * @return the native class specific representation of the constructor.
	 */
	public Object getNativeConstructor();
}
