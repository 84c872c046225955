/*
 * Builds on ArrayVariable by adding a fixed suffix to its label. Tree population, type and tooltip
 * are inherited unchanged, so this node expands to the same static fields.
 */
package app.debug;

import com.sun.jdi.ReferenceType;

import java.util.List;

class ClassStaticFieldsNode
        extends ArrayVariable {
    private final DebugController helper4;

    public ClassStaticFieldsNode(final DebugController helper, final ReferenceType referenceType) {
        super(helper, referenceType);
        helper4 = helper;
    }

    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        StringBuffer buffer = new StringBuffer();
        // Because the parent label is reused whole, any change to ArrayVariable.buildLabel also
        // shows up in this label.
        String s = super.buildLabel(enclosingTypeParameters, enclosingMethodTypeParameters);
        buffer.append(s);
        buffer.append(unscramble2(""));
        s = new String(buffer);
        return s;
    }

    /**
     * This class needs its own copy because the parent's unscramble is private. It XORs each
     * character by its position modulo 5 with a different constant table.
     */
    private static String unscramble2(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x5b);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x1c);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x2b);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x3f);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x58);
            }
        }
        s = new String(c);
        return s;
    }
}
