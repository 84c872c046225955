package app.debug;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LongValue;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.WrongStateException;

/**
 * Implementation of the <code>Value</code> interface, which represents
 * a runtime value inside the JVM, wrapping the underlying JDI value.
 *
 * @see solsavo.viewer.jgrdi.Value
 */
class JdiValue implements solsavo.viewer.jgrdi.Value {

    /**
     * The JDI representation of this value.
     */
    com.sun.jdi.Value value;

    /**
     * The static type of this value, if known.  Array elements take
     * the component type of their parent's type.
     */
    com.sun.jdi.Type type;

    /**
     * Field information, shared with the elements of an array value.
     */
    List fieldNames;

    /**
     * The signature of this value.  Array elements get their parent's
     * signature with the prefix stripped.
     */
    String signature;

    /**
     * The Java expression which this value represents.
     */
    String expression;

    /**
     * Create a new <code>JdiValue</code> for the given JDI
     * representation.
     */
    public JdiValue(com.sun.jdi.Value value) {
	this.value = value;
    }

    /**
     * Return the JDI representation of this value.
     */
    public Object getNativeValue() {
	return value;
    }

    /**
     * Two values are equal if their underlying JDI values are equal.
     */
    public boolean equals(Object o) {
	if (o == null || (!(o instanceof JdiValue)))
	    return false;
	com.sun.jdi.Value otherVal = ((JdiValue)o).value;
	return otherVal == null ? value == null : otherVal.equals(value);
    }

    /**
     * Return a String representation of this value.  Strings and
     * primitives are converted directly; for other objects a method
     * is invoked on the underlying JDI value, falling back on a
     * message with the failure if that does not succeed.
     */
    public String toString(DebugContext context) throws ViewerException {
	if (value == null)
	    return decodeString("");
	if (value instanceof StringReference)
	    return ((StringReference)value).value();
	if (value instanceof PrimitiveValue)
	    return value.toString();
	ThreadReference thread = ((JdiDebugContext)context).getThread();
	try {
	    StringReference result = (StringReference)JdiHelper.invokeMethodOn(value, thread, JdiHelper.getInvokeMethod(context), JdiHelper.getRegistry(), context);
	    return result.value();
	} catch (WrongStateException wse) {
	    throw wse;
	} catch (Throwable e) {
	    return decodeString("") + e;
	}
    }

    /**
     * Return the method of the given name and signature.  The
     * parameters of the method identifier take the same semantics as
     * for the {@link #findMethod} method.
     */
    public solsavo.viewer.jgrdi.Method getMethod(DebugContext context, String sig, String ret, String[] args) throws solsavo.viewer.jgrdi.ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchMethodException {
	com.sun.jdi.Method jdiMethod = findMethod(context, sig, ret, args);
	if (jdiMethod == null) {
	    StringBuffer argbuf = new StringBuffer(decodeString("") + ret + " " + sig + "");
	    if (args != null) {
		for (int i = 0; i < args.length; i++) {
		    if (i > 0) {
			argbuf.append(decodeString(""));
		    }
		    argbuf.append(args[i]);
		}
	    }
	    argbuf.append(decodeString("") + DebugController.valueTypeName(value) + decodeString(""));
	    throw new solsavo.viewer.jgrdi.NoSuchMethodException(argbuf.toString());
	}
	return new MethodImpl(jdiMethod);
    }

    /**
     * Return the underlying JDI representation of the concrete method
     * of the given name, return type and argument types.
     */
    public com.sun.jdi.Method findMethod(DebugContext context, String sig, String ret, String[] args) throws solsavo.viewer.jgrdi.ValueIsNotAnObjectException {
	if (value == null)
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnObjectException(decodeString(""));
	if (!(value instanceof ObjectReference))
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnObjectException(decodeString("") + DebugController.valueTypeName(value) + decodeString(""));
	ObjectReference objectRef = null;
	com.sun.jdi.ReferenceType refType;
	if (value instanceof ArrayReference) {
	    ThreadReference thread = ((JdiDebugContext)context).getThread();
	    refType = (com.sun.jdi.ReferenceType)(thread.virtualMachine().classesByName(decodeString(""))).get(0);
	} else {
	    refType = ((ObjectReference)value).referenceType();
	}
	return ((ClassType)refType).concreteMethodByName(sig, JdiHelper.signatureOf(ret, args));
    }

    /**
     * Invoke the given method on this value.
     */
    public solsavo.viewer.jgrdi.Value invokeMethod(DebugContext context, solsavo.viewer.jgrdi.Method m, solsavo.viewer.jgrdi.Value[] args) throws solsavo.viewer.jgrdi.ValueIsNotAnObjectException, BadArgumentException, ViewerException {
	if (value == null)
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnObjectException(decodeString(""));
	if (!(value instanceof ObjectReference))
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnObjectException(decodeString("") + DebugController.valueTypeName(value) + decodeString(""));
	ThreadReference thread = ((JdiDebugContext)context).getThread();
	com.sun.jdi.Value invocationRet = JdiHelper.invokeMethodOn(value, thread, (com.sun.jdi.Method)m.getNativeMethod(),
								   JdiHelper.toNativeValueList(args), context);
	return new JdiValue(invocationRet);
    }

    /**
     * Return the <code>Value</code> of the given field name in this
     * <code>Value</code>.
     *
     * @throws ValueIsNotAnObjectException if this value is not an
     * object.
     * @throws NoSuchFieldException if the given field name is invalid.
     */
    public solsavo.viewer.jgrdi.Value getFieldValue(DebugContext context, String name) throws solsavo.viewer.jgrdi.ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException {
	if (value == null) {
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnObjectException(decodeString(""));
	} else if (!(value instanceof ObjectReference) ||
		  (value instanceof ArrayReference)) {
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnObjectException(decodeString("") + DebugController.valueTypeName(value) + decodeString(""));
	} else {
	    ObjectReference ref = (ObjectReference)value;
	    Field f = ref.referenceType().fieldByName(name);
	    if (f == null) {
		throw new solsavo.viewer.jgrdi.NoSuchFieldException(decodeString("") + DebugController.valueTypeName(value) + decodeString("") + decodeString("") + name + decodeString(""));
	    } else {		
		com.sun.jdi.Value fVal = ref.getValue(f);
		return new JdiValue(fVal);
	    }
	}
    }

    /**
     * Return this <code>Value</code> as a primitive boolean value or
     * throw <code>NoConversionException</code>.
     */
    public boolean toBoolean(DebugContext context) throws NoConversionException {
	if (value == null)
	    throw new NoConversionException(decodeString(""));
	if (!(value instanceof BooleanValue))
	    throw new NoConversionException(decodeString("") + DebugController.valueTypeName(value) + decodeString("") + decodeString(""));
	BooleanValue bVal = (BooleanValue)value;
	return bVal.value();
    }

    /**
     * Return this <code>Value</code> as a primitive long value or
     * throw <code>NoConversionException</code>.
     */
    public long toLong(DebugContext context) throws NoConversionException {
	if (value != null && value instanceof LongValue) {
	    LongValue lVal = (LongValue)value;
	    return lVal.value();
	} else {
	    // allow byte -> short -> int -> long implicit
	    // conversion.
	    return asInt(context, decodeString(""));
	}
    }

    /**
     * Return this <code>Value</code> as a primitive integer value or
     * throw <code>NoConversionException</code>.
     */
    public int toInt(DebugContext context) throws NoConversionException {
	return asInt(context, decodeString(""));
    }

    /**
     * Convert this value to an int, falling back on the short and
     * char conversions.
     */
    private int asInt(DebugContext context, String longArg) throws NoConversionException {
	if (value == null)
	    throw new NoConversionException(decodeString(""));
	if (value instanceof IntegerValue) {
	    IntegerValue iVal = (IntegerValue)value;
	    return iVal.value();
	} else {
	    return asShort(context, longArg);
	}
    }

    /**
     * Return this <code>Value</code> as a primitive short value or
     * throw <code>NoConversionException</code>.
     */
    public short toShort(DebugContext context) throws NoConversionException {
	return asShort(context, decodeString(""));
    }

    /**
     * Convert this value to a short, accepting short, char and byte
     * values.
     */
    private short asShort(DebugContext context, String intArg) throws NoConversionException {
	if (value == null)
	    throw new NoConversionException(decodeString(""));
	if (value instanceof ShortValue) {
	    ShortValue sVal = (ShortValue)value;
	    return sVal.value();
	} else if (value instanceof CharValue) {
	    CharValue cVal = (CharValue)value;
	    return (short)cVal.value();
	} else {
	    return (short)asByte(context, intArg);
	}
    }

    /**
     * Return this <code>Value</code> as a primitive char value or
     * throw <code>NoConversionException</code>.
     */
    public char toChar(DebugContext context) throws NoConversionException {
	return asChar(context, decodeString(""));
    }

    /**
     * Convert this value to a char, accepting short, char and byte
     * values.
     */
    private char asChar(DebugContext context, String shortArg) throws NoConversionException {
	if (value == null)
	    throw new NoConversionException(decodeString(""));
	if (value instanceof ShortValue) {
	    ShortValue sVal = (ShortValue)value;
	    return (char)sVal.value();
	} else if (value instanceof CharValue) {
	    CharValue cVal = (CharValue)value;
	    return cVal.value();
	} else {
	    return (char)asByte(context, shortArg);
	}
    }

    /**
     * Return this <code>Value</code> as a primitive byte value or
     * throw <code>NoConversionException</code>.
     */
    public byte toByte(DebugContext context) throws NoConversionException {
	return asByte(context, decodeString(""));
    }

    /**
     * Convert this value to a byte, naming the requested type in the
     * exception if it is not a byte value.
     */
    private byte asByte(DebugContext context, String charArg) throws NoConversionException {
	if (value == null)
	    throw new NoConversionException(decodeString(""));
	if (value instanceof ByteValue) {
	    ByteValue bVal = (ByteValue)value;
	    return bVal.value();
	} else {
	    throw new NoConversionException(decodeString("") + DebugController.valueTypeName(value) + decodeString("") + decodeString("") + charArg + "");
	}
    }

    /**
     * Return this <code>Value</code> as a primitive double value or
     * throw <code>NoConversionException</code>.
     */
    public double toDouble(DebugContext context) throws NoConversionException {
	if (value == null)
	    throw new NoConversionException(decodeString(""));
	if (value instanceof DoubleValue) {
	    DoubleValue dVal = (DoubleValue)value;
	    return dVal.value();
	} else {
	    // allow float -> double implicit conversion
	    return asFloat(context, decodeString(""));
	}
    }

    /**
     * Return this <code>Value</code> as a primitive float value or
     * throw <code>NoConversionException</code>.
     */
    public float toFloat(DebugContext context) throws NoConversionException {
	return asFloat(context, decodeString(""));
    }

    /**
     * Convert this value to a float, naming the requested type in the
     * exception if it is not a float value.
     */
    private float asFloat(DebugContext context, String doubleArg) throws NoConversionException {
	if (value == null)
	    throw new NoConversionException(decodeString(""));
	if (value instanceof FloatValue) {
	    FloatValue fVal = (FloatValue)value;
	    return fVal.value();
	} else {
	    throw new NoConversionException(decodeString("") + DebugController.valueTypeName(value) + decodeString("") + decodeString("") + doubleArg + "");
	}
    }

    /**
     * Return true if this <code>Value</code> is an Object reference.
     */
    public boolean isObject() {
	return value == null || (value instanceof ObjectReference);
    }

    /**
     * Return true if this <code>Value</code> is a null reference or
     * valueless.
     */
    public boolean isNull() {
	return value == null;
    }

    /**
     * Return true if this <code>Value</code> is a primitive type
     * (boolean, char, int, etc).
     */
    public boolean isPrimitive() {
	return value != null && (value instanceof PrimitiveValue);
    }

    /**
     * Return true if this <code>Value</code> is an array type (of any
     * JDI array type).
     */
    public boolean isArray() {
	return value != null && (value instanceof ArrayReference);
    }

    /**
     * Return the length of this array object.  Throws
     * <code>ValueIsNotAnArrayException</code> if this is not an array
     * reference.
     *
     * @return the length of this array object.
     * @throws ValueIsNotAnArrayException if this <code>Value</code>
     * is not an array object.
     */
    public int getArrayLength(DebugContext context) throws solsavo.viewer.jgrdi.ValueIsNotAnArrayException {
	if (value == null)
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnArrayException(decodeString(""));
	if (!(value instanceof ArrayReference))
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnArrayException(decodeString("") + DebugController.valueTypeName(value) + decodeString(""));
	return ((ArrayReference)value).length();
    }

    /**
     * Return the given array <code>Value</code> element in this
     * <code>Value</code>.
     *
     * @param index the index of the array element to fetch
     * @throws ValueIsNotAnArrayException if this <code>Value</code>
     * is not an array object.
     */
    public solsavo.viewer.jgrdi.Value getArrayElement(DebugContext context, int index) throws solsavo.viewer.jgrdi.ValueIsNotAnArrayException, IndexOutOfBoundsException {
	if (!(value instanceof ArrayReference)) {
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnArrayException(decodeString("") + DebugController.valueTypeName(value) + decodeString(""));
	} else {
	    ArrayReference ref = (ArrayReference)value;
	    com.sun.jdi.Value val = ref.getValue(index);
	    JdiValue arrVal = new JdiValue(val);

	    // we want to keep the type information of our parent, but
	    // pop up by one dimension.
	    if (type != null && (type instanceof ArrayType)) {
		arrVal.type = DebugController.componentTypeOf((ArrayType)type);
	    }

	    // keep the field information also
	    arrVal.fieldNames = fieldNames;

	    // Now the signature
	    arrVal.signature = DebugController.stripPrefix(signature);

	    // now the expression string
	    if (expression != null) {
		arrVal.expression = expression + "" + index + "";

		// insert a cast expression if the runtime element type is
		// different than the static element type.  This can happen
		// in an array of an interface or superclass type and having
		// various subtypes of that class at runtime.

		if (val != null) {
		    String runtimeType = DebugController.valueTypeName(val);
		    if (!runtimeType.equals(arrVal.type)) {
			arrVal.expression = decodeString("") + runtimeType + "" + arrVal.expression + "";
		    }
		}

	    }

	    return arrVal;
	}
    }

    /**
     * Return the <code>Type</code> of the individual elements of this
     * array <code>Value</code>.  For multi-dimensional values, this
     * will return the <code>Type</code> of sub-elements for n-1
     * dimensions.
     */
    public solsavo.viewer.jgrdi.Type getArrayComponentType(DebugContext context) throws solsavo.viewer.jgrdi.ValueIsNotAnArrayException {
	if (!(value instanceof ArrayReference)) {
	    throw new solsavo.viewer.jgrdi.ValueIsNotAnArrayException(decodeString("") + DebugController.valueTypeName(value) + decodeString(""));
	} else {
	    com.sun.jdi.Type arrType = ((ArrayReference)value).type();
	    return new TypeImpl(DebugController.componentTypeOf((ArrayType)arrType));
	}
    }

    /**
     * Return the <code>Type</code> of this <code>Value</code>.
     */
    public solsavo.viewer.jgrdi.Type getType(DebugContext context) {
	return new TypeImpl(value.type());
    }

    /**
     * In keeping with the semantics of instanceof, return true if
     * this <code>Value</code>'s runtime type is the given type, a
     * subclass of it, or implements it.  Null values return false.
     */
    public boolean isInstanceOf(DebugContext context, String instType) {
	if (value == null) {
	    return false;
	}
	com.sun.jdi.Type concreteType = value.type();
	if (!(concreteType instanceof ClassType)) {
	    if (!(concreteType instanceof InterfaceType)) {
		return false;
	    }
	    // check the interface and the interfaces it inherits
	    return implementsInterface((InterfaceType)concreteType, instType);
	}
	for (ClassType ct = (ClassType)concreteType; ct != null; ct = ct.superclass()) {
	    if (ct.name().equals(instType)) {
		return true;
	    }
	}
	List interfaceList = ((ClassType)concreteType).allInterfaces();
	for (int i = 0; i < interfaceList.size(); i++) {
	    if (((InterfaceType)interfaceList.get(i)).name().equals(instType)) {
		return true;
	    }
	}

	return false;
    }

    /**
     * Check if the interface <code>ifc</code> is an implementation
     * of the name <code>instType</code>.  Called recursively, checking
     * this interface as well as all interfaces it inherits.
     */
    private static boolean implementsInterface(InterfaceType ifc, String instType) {
	if (ifc.name().equals(instType)) {
	    return true;
	}
	List superifcs = ifc.superinterfaces();
	for (int i = 0; i < superifcs.size(); i++) {
	    if (implementsInterface((InterfaceType)superifcs.get(i), instType)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Return the unique ID of this Value.  Non-object values have no
     * unique ID and return 0.
     */
    public long getUniqueID() {
	if (value != null && (value instanceof ObjectReference)) {
	    return ((ObjectReference)value).uniqueID();
	} else {
	    return 0;
	}
    }

    /**
     * Return true if this object value is the same as the other
     * object value, i.e. they have the same reference.
     */
    public boolean isSame(solsavo.viewer.jgrdi.Value otherValue) {
	if (otherValue == null) {
	    return false;
	} else if (value == null) {
	    return ((JdiValue)otherValue).value == null;
	} else {
	    return DebugController.valuesEqual(value, ((JdiValue)otherValue).value);
	}
    }

    /**
     * Decode an encoded string literal by XOR with a repeating
     * five-value key.
     */
    private static String decodeString(String s)
    {
	char[] c = s.toCharArray();
	for (int i = 0, n = c.length; i < n; i++)
	    c[i] ^= switch (i % 5) {
		case 0: yield 33;
		case 1: yield 81;
		case 2: yield 2;
		case 3: yield 3;
		default: yield 40;
	    };
	return new String(c);
    }

}
