/*
 * Wraps a JDI Value together with a Type, its display text and an optional ExprPath of children.
 * setType changes the type only when ValueEvaluator accepts it for the held value, and equality
 * looks at the value alone. Static peek methods give package code direct access to the fields.
 */
package app.classfile;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import vm.DecodeState;

 class TypedValue {
	private Value value;
	private Type type;
	private String text;
	public ExprPath children;

	public TypedValue(Value value, Type type, String text) {
	    this.value = value;
	    this.type = type;
	    this.text = text;
	}

	public Value getValue() {
	    return value;
	}

	public Type getType() {
	    return type;
	}

	/**
	 * The check uses the value's actual type when a value is held and the stored type otherwise,
	 * so with no value the new type is always taken. If the actual type is not a reference type,
	 * or isAssignable rejects it, an error is reported and type and text stay unchanged.
	 */
	public void setType(ReferenceType newType, DecodeState state) {
	    Type current = (value != null)
		? ValueEvaluator.typeOf(value, state)
		: type;
	    if (current != null && value != null &&
		  (!(current instanceof ReferenceType) ||
		   !ValueEvaluator.isAssignable(newType,
			 (ReferenceType)current, state))) {
		ValueEvaluator.reportError(xorCipher(""), state,
		      true);
		return;
	    }
	    this.type = newType;
	    text = ValueEvaluator.typeName(newType, state);
	}

	/**
	 * Type and text are ignored: two null values are equal, while a null and a non-null value are
	 * not.
	 */
	public boolean equals(Object obj) {
	    if (!(obj instanceof TypedValue))
		return false;
	    TypedValue other = (TypedValue)obj;
	    if (value == null && other.value == null)
		return true;
	    if (value != null && other.value != null)
		return value.equals(other.value);
	    return false;
	}


    static Value peekValue(TypedValue t) {
	return t.value;
    }

    static String peekText(TypedValue t) {
	return t.text;
    }


    /**
     * Decodes a string hidden with a repeating five-character XOR key.
     * @param input Encoded text
     * @return Decoded text
     */
    private static String xorCipher(String input) {
        char[] chars = input.toCharArray();
        char[] key = {'6', '\n', 'K', '>', '\r'};
        
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % key.length];
        }
        
        return new String(chars);
    }

    static Type peekType(TypedValue t) {
	return t.type;
    }

    /**
     * Both setters return the value they assigned.
     */
    static Type setPeekType(TypedValue t, Type v) {
	return t.type = v;
    }

    static String setPeekText(TypedValue t, String v) {
	return t.text = v;
    }

}
