/*
 * Represents an object reference as a tree node. It shows a constant label together with the
 * reference type's signature, and adds the runtime type name when that differs. getType returns
 * the stored reference type, not the object's own runtime type.
 */
package app.debug;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.List;

class ObjectNode
        extends NodeBase {
    protected ReferenceType referenceType;
    private final DebugController helper;

    /**
     * The value is typed as ObjectReference here, but it is stored in the inherited Value field.
     */
    public ObjectNode(final DebugController helper, final ObjectReference value, final ReferenceType referenceType) {
        super(helper);
        this.helper = helper;
        this.value = value;
        this.referenceType = referenceType;
    }

    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        StringBuffer buffer = new StringBuffer(unscramble(""));
        buffer.append(getText());
        buffer.append(unscramble(""));

        String signature = DebugController.getReferenceSignature(referenceType);
        buffer.append(signature);

        // Suppose referenceType is an interface and the object is an instance of an implementing
        // class. The names then differ, and the class name is appended after the signature.
        if (!DebugController.valueTypeName(value).equals(DebugController.getReferenceSignature(referenceType))) {
            buffer.append(unscramble(""));
            buffer.append(DebugController.valueTypeName(value));
            buffer.append("");
        }

        String label = new String(buffer);
        return label;
    }

    public Type getType() {
        return referenceType;
    }

    /**
     * The label is the same fixed string for every object, whatever its type.
     */
    public String getLabel() {
        return unscramble("");
    }

    public String getTooltip() {
        String tooltip = null;
        // getTooltip checks for a null value first and then returns null; buildLabel has no such
        // check.
        if (value != null) {
            if (!DebugController.valueTypeName(value).equals(DebugController.getReferenceSignature(referenceType))) {
                tooltip = DebugController.valueTypeName(value);
            }
        }

        return tooltip;
    }

    /**
     * Position-mod-5 XOR with constants specific to this class.
     */
    private static String unscramble(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x25);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x6e);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x26);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x51);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x33);
            }
        }
        s = new String(c);
        return s;
    }
}
