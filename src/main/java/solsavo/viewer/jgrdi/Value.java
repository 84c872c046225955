package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Represents either a primitive data value or an object id in the execution process.
 */
public interface Value
{
	/** Gets the native value object.
	 * @return the native class specific representation of a value.
	 */
	public Object getNativeValue();
	
	/**
     * Evaluate the toString() method of the wrapped value.
     * @param context DebugContext used to make the evaluation.
	 * @return string representing evaluated toString().
	 * @throws ViewerException A subclass of <code>ViewerException</code>
     *         corresponding to type of error encountered.
	 */
	String toString(DebugContext context)
	throws ViewerException;
	
	/**
     * Get the method with given name and parameters of this Value.
	 * @param context DebugContext used to make the lookup.
	 * @param name method name
	 * @param returnTypeName string representing the java method's return type
	 *                       e.g. "void" or "java.lang.String[]"
	 * @param argTypeNames array with string representing the java parameter 
	 *                     types.
	 * @return the <code>Method</code> object defined for this <code>Value</code> 
	 *         by the given name, type and parameters.	 
	 * @throws ValueIsNotAnObjectException thrown if the value is not an object.
	 * @throws NoSuchMethodException thrown if the method does not exist.
	 */
	Method getMethod(DebugContext context, String name, 
	                 String returnTypeName, String[] argTypeNames)
	throws ValueIsNotAnObjectException, NoSuchMethodException;
	
	/**
     * Invoke a method on this value.
	 * @param context DebugContext is the DebugContext used in the method call. 
     * @param method method object of this method
     * @param arguments array of method <code>Value</code> arguments objects.
	 * @return The <code>Value</code> object that represents the result of 
     *         the evaluated method call on this Value object.
	 * @throws ValueIsNotAnObjectException thrown when the <code>Value</code>
     *         object is not an object.
	 * @throws IllegalArgumentException thrown if the incorrect number of 
     *         parameters.
	 * @throws BadArgumentException thrown if a <code>Value</code> parameter 
     *         is of wrong type.
	 * @throws ViewerException thrown if the method call fails.
	 */
	Value invokeMethod(DebugContext context, Method method, 
	                   Value[] arguments)
	throws ValueIsNotAnObjectException, IllegalArgumentException, 
	       BadArgumentException, ViewerException;
		
	/**
     * Get the value of a field specified by name.
	 * @param context DebugContext used.
	 * @param name - string representing name of the field
	 * @return the <code>Value</code> object defined for this 
     *         <code>Value</code> object by the given name.
	 * @throws ValueIsNotAnObjectException thrown if the value is not an object.
	 * @throws NoSuchFieldException  Thrown if there is no such field.
	 */
	Value getFieldValue(DebugContext context, String name)
	throws ValueIsNotAnObjectException, NoSuchFieldException;

	/* Conversion Section
     * The conversions between the <code>Value</code> objects are a data 
     * type conversions.
     */
	
	/**
	 * Convert <code>Value</code> object to 'boolean'.
	 * @param context DebugContext is the DebugContext used to convert
     * @return boolean      
	 * @throws NoConversionException If <code>Value</code> object cannot be 
     * converted to a 'boolean'.
	 */
	boolean toBoolean(DebugContext context)
		throws NoConversionException;
	
	/**
	 * Convert <code>Value</code> object to 'long'.
	 * @param context DebugContext is the DebugContext used to convert.
	 * @return the converted value.      
	 * @throws NoConversionException If <code>Value</code> object cannot be converted to a 'long'.
	 */
	long toLong(DebugContext context)
		throws NoConversionException;
	
	/**
	 * Convert <code>Value</code> object to 'int'.
	 * @param context DebugContext is the DebugContext used to convert.
	 * @return the converted value.      
	 * @throws NoConversionException If <code>Value</code> object cannot be converted to a 'int'.	 
	 */
	int toInt(DebugContext context)
		throws NoConversionException;
	
	/**
	 * Convert <code>Value</code> object to 'short'.
	 * @param context DebugContext is the DebugContext used to convert.
	 * @return the converted value.      
	 * @throws NoConversionException If <code>Value</code> object cannot be 
     *        converted to a 'short'.	 
	 */
	short toShort(DebugContext context)
		throws NoConversionException;
	
	/**
	 * Convert <code>Value</code> object to 'char'.
	 * @param context DebugContext is the DebugContext used to convert.
	 * @return the converted value.      
	 * @throws NoConversionException If <code>Value</code> object cannot be 
     *          converted to a 'char'.	 
	 */
	char toChar(DebugContext context)
		throws NoConversionException;
	
	/**
	 * Convert <code>Value</code> object to 'byte'.
	 * @param context DebugContext is the DebugContext used to convert.
	 * @return the converted value.      
	 * @throws NoConversionException If <code>Value</code> object cannot be 
     *         converted to a 'byte'.	 
	 */
	byte toByte(DebugContext context)
		throws NoConversionException;
	
	/**
	 * Convert <code>Value</code> object to 'double'.
	 * @param context DebugContext is the DebugContext used to convert.
	 * @return the converted value.      
	 * @throws NoConversionException If <code>Value</code> object cannot be 
     *         converted to a 'double'.	 
	 */
	double toDouble(DebugContext context)
		throws NoConversionException;
	
	/**
	 * Convert <code>Value</code> object to 'float'.
	 * @param context DebugContext is the DebugContext used to convert.
	 * @return the converted value.      
	 * @throws NoConversionException If <code>Value</code> object cannot be 
     *         converted to a 'float'.	 
	 */
	float toFloat(DebugContext context)
		throws NoConversionException;
	
	/* Type Section
     * Is-kind-of tests for <code>Value</code> object.
     */
	
	
	/**
     * Indicates whether this <code>Value</code> object wraps an object value.
	 * @return true if this is an object; otherwise false.
     */
	boolean isObject();


	/**
     * Indicates whether this <code>Value</code> object is a "reference to null" value.
	 * @return true if this is null; otherwise false.
     */
	boolean isNull();

	/**
     * Indicates whether this <code>Value</code> object wraps a primitive value. 
     * @return <code>true</code> if this is a primitive value, otherwise <code>false</code> 
     */
	
	boolean isPrimitive();

	/**
     * Indicates whether this <code>Value</code> object is a reference to an array value.
	 * @return true if this is an array; otherwise false.
     */
	boolean isArray();
	

	/* Array Section */
	
	
	/**
     * Assume that this <code>Value</code> Object is an array. Returns the array length.
	 * @return the array length.
	 * @throws ValueIsNotAnArrayException Thrown if this <code>Value</code> Object is not
     * an array.
	 */
	int getArrayLength(DebugContext context)
	throws ValueIsNotAnArrayException;
	
	/**
     * Get the <code>Value</code> object of an array element at position <code>index</code>.
	 * @param context DebugContext is the DebugContext used.
     * @param index int
	 * @return a <code>Value</code> object of the array element.
	 * @throws ValueIsNotAnArrayException Thrown if this <code>Value</code> object is not
     * an array.
	 * @throws IndexOutOfBoundsException index is greater than or equal to the size of the array 
     * or less than zero.
	 */
	Value getArrayElement(DebugContext context, int index)
		throws ValueIsNotAnArrayException, IndexOutOfBoundsException;
	
	/**
     * Assume that this <code>Value</code> object is a reference to an array.
	 * @return the <code>Type</code> object of this array's elements.
	 * @throws ValueIsNotAnArrayException Thrown if this is not an array.	 
	 */
	Type getArrayComponentType(DebugContext context)
		throws ValueIsNotAnArrayException;
	
	/**
	 * Get the type of this <code>Value</code> object.
	 * @param context the DebugContext used.
	 * @return the <code>Type</code> object of this value.
	 */
	Type getType(DebugContext context); 
	
	/**
	 * Returns true if the <code>Value</code> object is an instance of
     * a target class, false otherwise.
	 * @param context DebugContext is the DebugContext used in the call.
	 * @param className the name of the target class.
	 * @return <code>boolean</code> true if the <code>Value</code> object is an 
     *         instance of the target class.
	 */
	boolean isInstanceOf(DebugContext context, String className);	
	
    /**
     * Returns the unique ID of this Value.
     * @return a unique id defined by the underlying implementation
     */
	long getUniqueID();

    /**
     * Indicates if this value and the other value represent the same value.
     */
    boolean isSame(Value other);
}
