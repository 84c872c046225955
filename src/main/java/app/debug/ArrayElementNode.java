/*
 * Represents one element of an array in the target VM as a debugger tree node, built from the JDI
 * array reference, the element index, the element value and a declared static type. The
 * constructor resolves the runtime ArrayType of the containing array through DebugController.
 * reset may later supply a generic signature and type parameters. buildLabel then combines the
 * index, the base-class text, a type name and, on a mismatch, the runtime value type. getType and
 * getTooltip work from the declared type and the runtime array type respectively.
 */
package app.debug;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

class ArrayElementNode
        extends NodeBase {

    /**
     * Shown as "[i]" in both labels; setArrayIndex may change it after construction, so labels
     * built later show the new index.
     */
    protected int arrayIndex;

    // the static type (instead of the instance dynamic type)
    protected ReferenceType declaredType;

    protected ArrayReference arrayReference;

    protected ArrayType arrayType;

    private String expressionText;
    private final DebugController helper;

    public ArrayElementNode(final DebugController helper, final int arrayIndex,
                            final ReferenceType declaredType, final Value value,
                            final ArrayReference arrayReference) {
        super(helper);
        this.helper = helper;
        this.expressionText = null;
        this.arrayIndex = arrayIndex;
        this.declaredType = declaredType;
        this.value = value;
        this.arrayReference = arrayReference;
        // The cast requires referenceTypeOf to yield an ArrayType for the array reference; any
        // other type throws ClassCastException here.
        arrayType = (ArrayType) DebugController.referenceTypeOf(helper, this.arrayReference);
    }

    public void setArrayIndex(final int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }

    /**
     * typeVariables is ignored. typeParameters replaces the inherited fields list, and the
     * stripped expressionText becomes the signature that getLabelPrefix feeds to buildLabel. Until
     * reset runs, expressionText is null and labels fall back to the declared type name.
     */
    public void reset(final List typeVariables, final List typeParameters,
                      final String expressionText) {
        fields = typeParameters;
        this.expressionText = DebugController.stripPrefix(expressionText);
    }

    protected String getLabelPrefix() {
        return expressionText;
    }

    /**
     * The label is built in this order: index, base-class text, a constant separator, the element
     * type, and then the runtime type if it differs from declaredTypeName.
     */
    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        String label = null;

        StringBuffer buffer = new StringBuffer();
        buffer.append("[" + arrayIndex + "]");

        buffer.append(getText());

        buffer.append(unscramble(""));

        String declaredTypeName = null;
        // An array declared type is named through arrayTypeName. Any other declared type,
        // including null, gets a constant name instead.
        if (declaredType instanceof ArrayType) {
            declaredTypeName = DebugController.arrayTypeName(helper, (ArrayType) declaredType);
        } else {
            declaredTypeName = unscramble("");
        }

        // Class-level type parameters win. Method-level ones are used only when the class list is
        // null, not when it is merely empty.
        List list = enclosingTypeParameters;
        if (list == null) {
            list = enclosingMethodTypeParameters;
        }

        String elementSignature = getLabelPrefix();
        if (elementSignature != null) {
            StringBuffer signatureBuffer = new StringBuffer();
            // The whole signature, from offset 0 to its length, is rendered into signatureBuffer,
            // with type variables resolved against the chosen list.
            SignatureParser.parseType(elementSignature, 0, elementSignature.length(), null, signatureBuffer,
                    null, false, list, 1);
            label = signatureBuffer.toString();
            buffer.append(label);
        } else {
            buffer.append(declaredTypeName);
        }

        if (value != null) {
            String valueName = DebugController.valueTypeName(value);
            // The runtime type name is compared against declaredTypeName, not against the parsed
            // signature. A generic signature can therefore still get the runtime name appended.
            if (!valueName.equals(declaredTypeName)) {
                buffer.append(unscramble(""));
                buffer.append(DebugController.valueTypeName(value));
                buffer.append(")");
            }
        }
        label = new String(buffer);

        return label;
    }

    public Type getType() {
        Type type = null;
        // For a non-array declared type, such as a plain class type, the result is null.
        if (declaredType != null && declaredType instanceof ArrayType) {
            ArrayType declaredArrayType = (ArrayType) declaredType;
            type = DebugController.componentTypeOf(declaredArrayType);
        }
        return type;
    }

    public String getLabel() {
        String label = "[" + arrayIndex + "]";
        return label;
    }

    public String getTooltip() {
        String tooltip = null;
        if (value != null) {
            String valueName = DebugController.valueTypeName(value);
            // Unlike buildLabel, this compares against the runtime array type's name (arrayType),
            // not against declaredType.
            if (!valueName.equals(DebugController.arrayTypeName(helper, arrayType))) {
                tooltip = DebugController.valueTypeName(value);
            }
        }
        return tooltip;
    }

    /**
     * XORs each character with one of five constants, chosen by the character's position modulo 5,
     * and returns a new string. Because XOR is its own inverse, applying it twice gives back the
     * input.
     */
    private static String unscramble(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x06);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x45);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x24);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x3a);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x6f);
            }
        }
        s = new String(c);
        return s;
    }
}
