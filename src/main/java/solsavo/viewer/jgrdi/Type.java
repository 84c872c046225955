package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** Represents a type in the underlying program. 
* @see DebugContext
*/
public interface Type
{
	/**
	 * Returns the native type object. 
	 * @return the native class specific representation of the type.
	 */
	public Object getNativeType();
	
	/**
	 * Get a <code>Method</code> object representing a method with the 
	 * specified signature and return type.	
	 * @param dcontext the caller's <code>DebugContext</code> object
	 * @param methodName method name
	 * @param  returnType <code>String</code> representing the method return type.
	 * @param  parameters Strings representing the parameter types of this method.
	 * @return a <code>Method</code> object.
	 * @throws NotReferenceTypeException if this type is not a reference type.
	 * @throws NoSuchMethodException if a method with such a signature and return 
     *                               type is not found. 	 
	 */
    public Method getMethod(DebugContext dcontext, String methodName,  
                            String returnType, String[] parameters) 
    throws NotReferenceTypeException, NoSuchMethodException;

	/**
	 * Return <code>String</code> containing type name.
	 * @param dcontext the caller's <code>DebugContext</code> object
	 * @return the name of this type.	
	 */

	public String getName(DebugContext dcontext);

	/**
	 * Get a <code>Constructor</code> object for the given parameter types.
	 * @param dcontext the caller's <code>DebugContext</code> object
	 * @param paramTypes the parameter type names
	 * @return a <code>Constructor</code> object.
	 * @throws NotReferenceTypeException if this type is not a reference type.
	 * @throws NoSuchConstructorException if no such constructor is found.
	 */
	public Constructor getConstructor(DebugContext dcontext, String[] paramTypes)
	throws NotReferenceTypeException, NoSuchConstructorException;
	
	/**
	 * Creates an object by using this Type with the supplied constructor and
     * arguments, and then returns this object.	 
	 * @param  dcontext	 the debugger's current <code>DebugContext</code> object
	 * @param  constructor <code>Constructor</code> object obtained from 
     *                     the <code>getConstructor()</code> call.
	 * @param  arguments array of parameter <code>Value</code> objects.
	 * @return the created <code>Value</code> object.
	 * @throws NotReferenceTypeException if this type is not a reference type.	 	 
	 * @throws IllegalArgumentException Thrown if the incorrect number of parameters.
     * @throws BadArgumentException <code>Value</code> parameter of wrong type.
     * @throws ViewerException  A subclass of <code>ViewerException</code> corresponding to
     *                               type of error encountered. 
	 */	
	public Value createInstance(DebugContext dcontext, Constructor constructor, 
	                            Value[] arguments)
	throws NotReferenceTypeException, IllegalArgumentException, 
	       BadArgumentException, ViewerException;
	
	/**
     * Creates a <code>Value</code> object representing an array of this type
     * with the given size.
	 * @param size the size of the array
	 * @return the created <code>Value</code> object
	 * @exception NotArrayTypeException Thrown if the type is not an array type.
	 */
	public Value createArray(int size)
		throws NotArrayTypeException;
	
	
	/**
	 * Invokes a static method of this Type.
     * @param dcontext the debugger's current <code>DebugContext</code> object
	 * @param method Represents a static method of this class
     * @param arguments an array of <code>Value</code> Object
	 * @exception NotReferenceTypeException The Type is not a reference type.
     * @exception IllegalArgumentException The number of arguments do not match the number of parameters
     * @exception BadArgumentException Argument of wrong type.
     * @exception ViewerException    A subclass of <code>ViewerException</code> corresponding to
     * type of error encountered.
	 */
	public Value invokeMethod(DebugContext dcontext, Method method, Value[] arguments)
		throws NotReferenceTypeException, IllegalArgumentException, BadArgumentException, ViewerException;

	/**
	 * Indicates whether this is an object type.
     * 
     * @return true if this type is an object type else false.
	 */
	
	public boolean isObject();
}
