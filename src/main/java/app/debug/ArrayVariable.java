/*
 * Displays the static fields of a reference type as a debugger tree node. The label is built from
 * the type's signature between constant pieces. populateTree picks the static fields from
 * allFields and reads their values in one getValues call. It then hands them to
 * DebugController.expandChildren together with the node's visible fields and its inherited fields,
 * visibleChildren and expanded state. ClassStaticFieldsNode reuses this behaviour with a longer
 * label.
 */
package app.debug;

import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ArrayVariable
        extends NodeBase {

    /**
     * The type whose static fields are listed; it also serves as this node's JDI type.
     */
    protected ReferenceType referenceType;

    private final DebugController helper;

    public ArrayVariable(final DebugController helper, final ReferenceType referenceType) {
        super(helper);

        this.helper = helper;

        this.referenceType = referenceType;
    }

    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        StringBuffer buffer = new StringBuffer(unscramble(""));
        buffer.append(unscramble(""));

        // Only the signature varies between nodes of different types; the surrounding text is
        // fixed.
        String signature = DebugController.getReferenceSignature(referenceType);
        buffer.append(unscramble(""));
        buffer.append(signature);
        buffer.append("");

        String label = new String(buffer);

        return label;
    }

    /**
     * When the type is not prepared, the object has been collected, the VM has disconnected or the
     * VM is out of memory, the exception is swallowed and the tree is left as it was.
     */
    public void populateTree(final JTree tree, final DefaultTreeModel model, final TreePath path,
                             final boolean runThreadSelected, final boolean debugThreadSelected, final boolean recursive) {

        // the following statements will fail if the type is not yet prepared
        try {
            // allFields includes inherited fields, so inherited statics appear too, while instance
            // fields are always filtered out.
            Iterator iterator = referenceType.allFields().iterator();
            List staticFields = new ArrayList();
            while (iterator.hasNext()) {
                Field field = (Field) iterator.next();
                if (field.isStatic()) {
                    staticFields.add(field);
                }
            }

            List parameters = getVisibleFields();
            // getValues receives the same staticFields list that is passed alongside it, so the
            // values and fields stay paired for expandChildren.
            DebugController.expandChildren(helper, tree, model, path, staticFields, parameters,
                    referenceType, referenceType.getValues(staticFields), runThreadSelected, debugThreadSelected,
                    null, recursive, fields, visibleChildren, expanded);

        } catch (ClassNotPreparedException exc) {
            // no fields yet
        } catch (ObjectCollectedException obe) {
        } catch (VMDisconnectedException ve) {
        } catch (VMOutOfMemoryException ooe) {
        }
    }

    public com.sun.jdi.Type getType() {
        return referenceType;
    }

    public String getLabel() {
        return DebugController.getReferenceSignature(referenceType);
    }

    public String getTooltip() {
        return null;
    }

    /**
     * Same position-mod-5 XOR scheme as the other node classes, but with this class's own
     * constants.
     */
    private static String unscramble(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x30);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x0f);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x6d);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x22);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x66);
            }
        }
        s = new String(c);
        return s;
    }
}
