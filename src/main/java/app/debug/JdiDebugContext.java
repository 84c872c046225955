package app.debug;

import app.classfile.TaggedValue;
import app.classfile.ValueEvaluator;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadFormatException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.UnknownTypeException;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

/**
 * <code>DebugContext</code> implementation backed by a JDI thread,
 * handling value creation, type lookup and expression evaluation.
 *
 * @see StackFrameRef StackFrameRef
 * @see DebugController DebugController
 */
public class JdiDebugContext implements DebugContext {

    private StackFrameRef session;
    private ThreadReference thread;
    private DebugController helper;

    /**
     * Create a new context with the given thread.  The
     * <code>StackFrameRef</code> and <code>DebugController</code> are
     * used for type lookup and expression evaluation.
     */
    public JdiDebugContext(StackFrameRef session, ThreadReference thread, DebugController helper) {
	this.session = session;
	this.thread = thread;
	this.helper = helper;
    }

    /**
     * Return the <code>DebugController</code> of this context.
     */
    public DebugController getHelper() {
	return helper;
    }

    /**
     * Return the current debug thread from this JDI context.
     */
    public ThreadReference getThread() {
	return thread;
    }

    /**
     * Create a <code>Value</code> of the given primitive type from
     * its string form, mirrored in the debuggee's virtual machine.
     *
     * @param type the name of the primitive.
     * @param initToString the string representation of the value to
     * create.
     *
     * @exception BadFormatException if <code>initToString</code> is not
     * properly formatted.
     * @exception UnknownTypeException if <code>type</code> does not
     * specify a primitive.
     */
    public Value createPrimitiveValue(String type, String initToString) throws BadFormatException, UnknownTypeException {
	VirtualMachine vm = getThread().virtualMachine();
	try {
	    com.sun.jdi.Value val = null;

	    if (type.equals(decodeString("")))
		val = vm.mirrorOf(Boolean.valueOf(initToString).booleanValue());
	    else if (type.equals(decodeString("")))
		val = vm.mirrorOf(Long.parseLong(initToString));
	    else if (type.equals(decodeString("")))
		val = vm.mirrorOf(Integer.parseInt(initToString));
	    else if (type.equals(decodeString("")))
		val = vm.mirrorOf(Short.parseShort(initToString));
	    else if (type.equals(decodeString("")))
		if (initToString.length() != 1)
		    throw new BadFormatException(decodeString(""));
		else
		    val = vm.mirrorOf(initToString.charAt(0));
	    else if (type.equals(decodeString("")))
		val = vm.mirrorOf(Byte.parseByte(initToString));
	    else if (type.equals(decodeString("")))
		val = vm.mirrorOf(Double.parseDouble(initToString));
	    else if (type.equals(decodeString("")))
		val = vm.mirrorOf(Float.parseFloat(initToString));
	    else
		throw new UnknownTypeException(decodeString("") +
					       type + decodeString(""));

	    return JdiHelper.wrapValue(val);
	} catch (NumberFormatException e) {
	    throw new BadFormatException(decodeString("") + e.getMessage());
	}
    }

    /**
     * Return the <code>Type</code> of the given name, loading the
     * class in the debuggee if it is not loaded yet.
     */
    public Type getType(String name) throws NoSuchTypeException {
	List types = getThread().virtualMachine().classesByName(name);
	if (types.size() > 0) {
	    return JdiHelper.wrapType((com.sun.jdi.Type)types.get(0));
	} else {
	    ReferenceType refType = helper.findClassType(name, getThread());
	    if (refType != null) {
		return JdiHelper.wrapType(refType);
	    } else {
		throw new NoSuchTypeException(decodeString("") + name + decodeString(""));
	    }
	}
    }

    /**
     * Return the <code>Value</code> of the given Java expression or
     * throw an exception if not a valid expression.  If a context
     * value is given, it must be an object and the expression is
     * evaluated against it.
     */
    public Value evaluate(String expr, Value context) throws ViewerException {
	try {
	    ObjectReference contextRef = null;
	    if (context != null) {
		Object arg = context.getNativeValue();
		if (arg instanceof ObjectReference) {
		    contextRef = (ObjectReference)arg;
		} else {
		    throw new ValueIsNotAnObjectException(decodeString("") + DebugController.valueTypeName((com.sun.jdi.Value)arg) + decodeString(""));
		}
	    }
	    VirtualMachine vm = getThread().virtualMachine();
	    com.sun.jdi.Value val = (com.sun.jdi.Value)ValueEvaluator.evaluate(null, expr, session, vm, helper, null, false, true, contextRef);
	    if (val instanceof TaggedValue) {
		throw new ViewerException(decodeString("") + expr + decodeString("") +
					  ((TaggedValue)val).getDescription(),
					  null);
	    } else {
		return JdiHelper.wrapValue(val);
	    }
	} catch (Throwable e) {
	    throw new ViewerException(decodeString("") + e, e);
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
		case 0: yield 104;
		case 1: yield 101;
		case 2: yield 115;
		case 3: yield 29;
		default: yield 65;
	    };
	return new String(c);
    }

}
