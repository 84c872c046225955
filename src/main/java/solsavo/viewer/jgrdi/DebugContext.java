package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * A debug context provides symbol resolution and factory operations for an 
 * expression evaluation scope. 
 */
public interface DebugContext
{
	/**
	 * Creates a primitive value from its string form.
	 * @param  typeName <code>String</code> representing the type of primitive
	 *        value.
	 * @param  stringValue <code>String</code> representing the value.
	 * @return  the created <code>Value</code> object.	
	 * @throws  BadFormatException Thrown if the provided <code>String</code> is 
     *          in wrong format.
	 * @throws  UnknownTypeException Thrown if the type is not recognized.
	 */
	Value createPrimitiveValue(String typeName, String stringValue)
		throws BadFormatException, UnknownTypeException;

	/**
	 * Get a <code>Type</code> object by its name.
	 * 
	 * @param  typeName the <code>String</code> representing the wholly 
	 *         qualified type name.
	 * @return the <code>Type</code> object representing <code>typeName</code>.
	 * @throws NoSuchTypeException if a type cannot be found or loaded.	 
	 */
	Type getType(String typeName)
	throws NoSuchTypeException;

	/**
	 * Computes the value of the String expression. 
	 * @param  expression <code>String</code> representing source code 
     *         expression
     * @param  thisValue <code>Value</code> used in evaluation.
	 * @return the <code>Value</code> object representing the evaluated 
     *         <code>expression</code>.	 
     * @throws ViewerException A subclass of <code>ViewerException</code> corresponding to 
     *           type of error encountered.
     */
	Value evaluate(String expression, Value thisValue)
	throws ViewerException;
}
