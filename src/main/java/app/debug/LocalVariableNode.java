/*
 * Represents a method's local variable in the target VM. The constructor stores the JDI
 * LocalVariable and its current value. reset parses the variable's generic signature against the
 * method's type variables into fields. buildLabel shows the name, base text, the generic or erased
 * type and any differing runtime type. getType asks JDI first and falls back to a lookup by type
 * name when the class is not loaded.
 */
package app.debug;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

class LocalVariableNode
        extends ValueHolderNode {

    /**
     * Public and mutable, and read directly by every label, type and reset method of this node.
     */
    public LocalVariable localVariable;

    private final DebugController helper3;

    public LocalVariableNode(final DebugController helper, final LocalVariable localVariable, final Value value) {
        super(helper);
        helper3 = helper;
        this.localVariable = localVariable;
        this.value = value;
    }

    /**
     * Returns the LocalVariable descriptor rather than its value.
     */
    public Object getValue() {
        return localVariable;
    }

    protected String getLabelPrefix() {
        return DebugController.variableSignatureOf(localVariable);
    }

    /**
     * methodTypeParameters and parent are ignored.
     */
    public void reset(final List methodTypeVariables, final List methodTypeParameters,
                      final String parent) {
        fields = DebugController.parseTypeArgs(DebugController.variableSignatureOf(localVariable), methodTypeVariables);
    }

    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(localVariable.name());

        buffer.append(getText());

        buffer.append(unscramble(""));

        // Here enclosingTypeParameters resolves type variables; the method-level list passed to
        // buildLabel is not used.
        String signature = DebugController.variableSignatureOf(localVariable);
        if (signature != null) {
            StringBuffer signatureBuffer = new StringBuffer();
            SignatureParser.parseType(signature, 0, signature.length(), null, signatureBuffer,
                    null, false, enclosingTypeParameters, 1);
            signature = signatureBuffer.toString();
            buffer.append(signature);
        } else {
            buffer.append(localVariable.typeName());
        }

        if (value != null) {
            String valueName = DebugController.valueTypeName(value);
            // Only a mismatch with the declared erased name appends the runtime type, for example
            // a List variable holding an ArrayList.
            if (!valueName.equals(localVariable.typeName())) {
                buffer.append(unscramble(""));
                buffer.append(DebugController.valueTypeName(value));
                buffer.append(")");
            }
        }

        String label = new String(buffer);
        return label;
    }

    public Type getType() {
        Type type = null;
        try {
            // When the type's class is not loaded, buildChildList is queried by the type name. The
            // result is used only when exactly one type matches; zero or several matches leave
            // null.
            type = localVariable.type();
        } catch (ClassNotLoadedException e) {
            List types = DebugController.buildChildList(helper3, localVariable.typeName());
            if (types.size() == 1) {
                type = (Type) types.get(0);
            }
        }

        return type;
    }

    public String getLabel() {
        return localVariable.name();
    }

    public String getTooltip() {
        String tooltip = null;
        if (value != null) {
            String valueName = DebugController.valueTypeName(value);
            if (!valueName.equals(localVariable.typeName())) {
                tooltip = DebugController.valueTypeName(value);
            }
        }
        return tooltip;
    }

    /**
     * Position-mod-5 XOR with this class's own five constants.
     */
    private static String unscramble(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x0a);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x11);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x54);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x7d);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x56);
            }
        }
        s = new String(c);
        return s;
    }
}
