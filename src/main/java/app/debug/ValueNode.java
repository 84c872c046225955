/*
 * Represents a bare value, such as an expression result, as a tree node; it also receives its
 * expression text as a TextConsumer. The second constructor uses parameter type names to derive a
 * descriptor string and a fields list, but only when none of the names is empty. buildLabel puts
 * the accepted text first. For a TaggedValue it appends only the value. Otherwise it appends type
 * information drawn from the descriptor, the resolved type and the runtime value type. equals and
 * hashCode depend only on the wrapped value.
 */
package app.debug;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;

import app.classfile.TaggedValue;
import app.ui2.TextConsumer;

class ValueNode
        extends NodeBase
        implements TextConsumer {

    /**
     * Starts true; it is read and written only through setEnabled and isEnabled.
     */
    private boolean enabled;

    /**
     * Text received through accept; it prefixes the label and is returned by expressionOf.
     */
    private String label2;

    /**
     * Descriptor string returned by getLabelPrefix and parsed by buildLabel. It is set by the
     * second constructor or by setDescriptor.
     */
    private String valueText;

    /**
     * The display name returned by getLabel. accept sets it, and setName can override it
     * afterwards.
     */
    private String name;

    /**
     * An explicit type; while null, getType derives the type from the value.
     */
    protected Type type;
    private final DebugController helper;

    public ValueNode(final DebugController helper, final Value value) {
        super(helper);
        this.helper = helper;
        enabled = true;
        this.value = value;
    }

    public ValueNode(final DebugController helper, final Value value, final String[] parameterTypeNames) {
        this(helper, value);

        if (parameterTypeNames != null) {
            // Despite its name, the flag is cleared only by an element equal to the empty string;
            // a null element does not clear it.
            boolean allNonNull = true;
            for (int i = 0; i < parameterTypeNames.length; i++) {
                if ("".equals(parameterTypeNames[i])) {
                    allNonNull = false;
                }
            }

            if (allNonNull) {
                type = DebugController.typeOf(value);

                valueText = DebugController.typeName(type);
                // The substituted type name becomes the descriptor, which buildLabel then prefers
                // over the plain type name.
                valueText = DebugController.substituteArguments(valueText, parameterTypeNames);
                fields = new ArrayList();
                for (int i = 0; i < parameterTypeNames.length; i++) {
                    fields.add(parameterTypeNames[i]);
                }
            }
        }
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        StringBuffer buffer = new StringBuffer();

        if (label2 != null) {
            buffer.append(label2);
        }

        // Tagged values skip all type information; the label is just label2 (if set), a space and
        // the value's string form.
        if ((value instanceof TaggedValue)) {
            buffer.append(" " + value);
            return buffer.toString();
        } else {

            buffer.append(getText());

            Type type = getType();
            String expectedTypeName = null;
            if (type != null) {
                expectedTypeName = DebugController.typeName(type);
            }

            String valueName = null;
            if (this.value != null) {
                valueName = DebugController.valueTypeName(this.value);
            }

            // With no resolvable type, the runtime type name stands in as the expected name. The
            // mismatch check below then never fires.
            if (expectedTypeName == null) {
                expectedTypeName = valueName;
            }

            if (expectedTypeName != null) {
                buffer.append(unscramble(""));
            }

            // A descriptor, when present, overrides expectedTypeName in the label. For example, a
            // substituted generic name replaces the erased type name.
            String elementSignature = getLabelPrefix();
            if (elementSignature != null) {
                StringBuffer signatureBuffer = new StringBuffer();
                SignatureParser.parseType(elementSignature, 0, elementSignature.length(), null, signatureBuffer,
                        null, false, enclosingTypeParameters, 1);
                String label = signatureBuffer.toString();
                buffer.append(label);
            } else if (expectedTypeName != null) {
                buffer.append(expectedTypeName);
            }

            if (valueName != null && !valueName.equals(expectedTypeName)) {
                buffer.append(unscramble(""));
                buffer.append(valueName);
                buffer.append(")");
            }

            String label = new String(buffer);
            return label;
        }
    }

    /**
     * Does nothing, so the fields list set by the constructor survives resets.
     */
    public void reset(final List typeVariables, final List typeParameters,
                      final String expressionText) {
    }

    public String getLabelPrefix() {
        return valueText;
    }

    public com.sun.jdi.Type getType() {
        if (type != null) {
            return type;
        } else {
            if (value
                    == null) {
                return null;
            } else {
                return DebugController.typeOf(value);
            }
        }
    }

    public boolean equals(final Object other) {
        // Compares the value by reference (==), not with equals. Two nodes whose values are both
        // null are equal.
        return other instanceof ValueNode && ((ValueNode) other).value == value;
    }

    /**
     * Consistent with equals: identical values hash alike. A null value gets one constant, and a
     * value whose hashing throws gets another.
     */
    public int hashCode() {
        if (value == null) {
            return 1456730;
        }
        try {
            return value.hashCode();
        } catch (final ObjectCollectedException oce) {
            return 1456731;
        } catch (VMDisconnectedException ve) {
            return 1456731;
        } catch (VMOutOfMemoryException ooe) {
            return 1456731;
        }
    }


    /**
     * Sets both label2 and name. A later setName changes only what getLabel returns, not the
     * prefix that buildLabel uses.
     */
    public void accept(String text) {
        label2 = text;
        name = label2;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getLabel() {
        return name;
    }


    public String getTooltip() {
        return null;
    }

    /**
     * Package-level static accessors, so callers can set the descriptor and read the accepted text
     * without instance setters.
     */
    static void setDescriptor(ValueNode node, String descriptor) {
        node.valueText = descriptor;
    }

    static String expressionOf(ValueNode node) {
        return node.label2;
    }

    /**
     * Position-mod-5 XOR with this class's own constants.
     */
    private static String unscramble(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x1d);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x68);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x6b);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x69);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x39);
            }
        }
        s = new String(c);
        return s;
    }
}
