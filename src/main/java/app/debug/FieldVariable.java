/*
 * Represents a field of an object or class in the target VM. The constructor keeps the owning
 * instance only for instance fields, and the ClassType only for static fields. It also records the
 * signature of the declaring type. reset parses the field's generic signature against class type
 * variables into fields. buildLabel shows the name, base text, modifiers, the generic or erased
 * type and any differing runtime type. getMargin packs the expandable, collapsible and static
 * flags into one number.
 */
package app.debug;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

class FieldVariable
        extends ValueHolderNode {

    protected Field field;

    /**
     * Signature of field.declaringType(), which can differ from the referenceType passed in when
     * the field is inherited.
     */
    protected String declaringClassName;

    /**
     * Set only for instance fields; stays null for static fields.
     */
    protected Value instanceValue;

    /**
     * Set only for static fields, and only when referenceType is a ClassType. For example, an
     * interface type passed in leaves it null.
     */
    protected ClassType staticClass;

    private final DebugController helper2;

    public FieldVariable(final DebugController helper, final Field field,
                         final Value value, final Value instance,
                         final ReferenceType referenceType) {
        super(helper);

        helper2 = helper;

        this.field = field;
        this.value = value;

        if (!field.isStatic()) {
            instanceValue = instance;
        } else {
            if (referenceType instanceof ClassType) {
                staticClass = (ClassType) referenceType;
            }
        }

        declaringClassName = "";
        ReferenceType type = field.declaringType();
        declaringClassName = DebugController.getReferenceSignature(type);
    }

    /**
     * Returns the JDI Field descriptor, not the field's value, which is held in value.
     */
    public Object getValue() {
        return field;
    }

    protected String getLabelPrefix() {
        return DebugController.fieldSignature(field);
    }

    /**
     * classTypeParameters and parent are ignored. The field's type arguments come only from
     * parsing its own signature against classTypeVariables.
     */
    public void reset(final List classTypeVariables, final List classTypeParameters,
                      final String parent) {
        fields = DebugController.parseTypeArgs(DebugController.fieldSignature(field), classTypeVariables);
    }

    protected ReferenceType getParentType() {
        return field.declaringType();
    }

    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(field.name());

        buffer.append(getText());

        buffer.append(unscramble(""));

        // The component signature is appended into the same buffer, between the separator and the
        // modifier markers.
        DebugController.appendComponentSignature(field, buffer);

        // The volatile and transient markers are checked independently, so a field with both flags
        // gets both markers.
        if (field.isVolatile()) {
            buffer.append(unscramble(""));
        }

        if (field.isTransient()) {
            buffer.append(unscramble(""));
        }

        String signature = DebugController.fieldSignature(field);
        // With no generic signature the label falls back to the erased typeName.
        if (signature != null) {
            StringBuffer signatureBuffer = new StringBuffer();
            SignatureParser.parseType(signature, 0, signature.length(), null, signatureBuffer,
                    null, false, enclosingTypeParameters, 1);
            signature = signatureBuffer.toString();
            buffer.append(signature);
        } else {
            buffer.append(field.typeName());
        }

        if (value != null) {
            String valueName = DebugController.valueTypeName(value);
            // For example, a field declared as java.lang.Object that holds a java.lang.String gets
            // the runtime name appended.
            if (!valueName.equals(field.typeName())) {
                buffer.append(unscramble(""));
                buffer.append(DebugController.valueTypeName(value));
                buffer.append("");
            }
        }

        String label = new String(buffer);
        return label;
    }

    public Type getType() {
        Type type = null;
        try {
            // When the field's type is not yet loaded in the target VM, the exception is swallowed
            // and null is returned.
            type = field.type();
        } catch (ClassNotLoadedException e) {
            // type not loaded yet
        }

        return type;
    }

    public String getLabel() {
        return field.name();
    }

    public String getTooltip() {
        String tooltip = null;
        if (value != null) {
            String valueName = DebugController.valueTypeName(value);
            if (!valueName.equals(field.typeName())) {
                tooltip = DebugController.valueTypeName(value);
            }
        }
        return tooltip;
    }

    public int getMargin() {
        // Each flag adds a distinct power of two. For example, an expandable static field with a
        // super margin of 0 gives 0 + 1 + 0 + 4 = 5.
        int MARGIN = super.getMargin()
                + (DebugController.isNodeExpandable(helper2, this) ? 1 : 0)
                + (DebugController.isNodeCollapsible(helper2, this) ? 2 : 0)
                + (field.isStatic() ? 4 : 0);
        return MARGIN;
    }

    /**
     * Position-mod-5 XOR over the characters, with constants of this class's own.
     */
    private static String unscramble(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x70);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x4e);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x31);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x62);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x4f);
            }
        }
        s = new String(c);
        return s;
    }
}
