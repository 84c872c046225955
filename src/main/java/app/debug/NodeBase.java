/*
 * Base for the nodes of a debugger variable tree. Each node holds a JDI value, renders it as text,
 * reports whether it is simple and fills in its children in a Swing tree. update is the refresh
 * step: it resolves the visible children through the controller, lets the subclass reset and build
 * its label, and then stores the primitive flag, color and display bits read by the color-spec
 * getters. Formatting and expansion catch collected-object, disconnected and out-of-memory errors
 * from the VM, so a stale node yields fixed text or no children instead of breaking the tree.
 */
package app.debug;

import app.classfile.TaggedValue;
import app.ui.Dialogs2;
import app.ui2.ColorSpec;
import app.ui2.LabelSource;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// 抽象类，实现ColorSpec和LabelSource接口
abstract class NodeBase implements ColorSpec, LabelSource {
    /**
     * Cleared by the default reset and handed to the controller when children are expanded.
     */
    protected List fields;        // 字段列表
    public boolean expanded;      // 是否展开
    public int childCount;        // 子节点数量
    /**
     * True when the value is non-null and not an object reference; it selects spacing 5 instead of
     * 6.
     */
    private boolean primitive;    // 值是否为非对象类型
    private String label;         // 标签文本
    /**
     * Bits set by computeFlags (8 hex, 64 char expansion, 16 array node, 32 tagged value),
     * returned as the margin and tested by isMarked.
     */
    private int flags;            // 标志值
    private Color color;          // 颜色
    public int maxChildren;
    protected Value value;
    /**
     * Children as resolved by the controller during update, reused when the node is expanded in
     * the tree.
     */
    protected List visibleChildren;
    private final DebugController controller;

    /**
     * Until the first update, a node is expanded, unlabeled, non-primitive and white, with no flag
     * bits set.
     */
    protected NodeBase(DebugController controller) {
        this.controller = controller;

        childCount = 0;
        maxChildren = 10;

        expanded = true;

        label = "";
        primitive = false;
        color = Color.white;
    }

    /**
     * Short text always uses the prefixed form of formatValue.
     */
    protected String getText() {
        return formatValue(true);
    }

    /**
     * Builds the display text by the kind of value: null, string, array, one of a fixed set of
     * type names, a class the controller flags, any other object, or a primitive. When the flag is
     * true, leading separator texts are added before the value parts.
     */
    protected String formatValue(boolean disableCharValueExpansion) {
        try {
            if (value == null) {
                return disableCharValueExpansion ? decodeString("") : decodeString("");
            }

            if (value instanceof ObjectReference) {
                StringBuffer sb = new StringBuffer();
                // The string is read through the controller only when the named internal field is
                // non-null. Any failure during the lookup leaves the text empty, so the node still
                // renders.
                if (value instanceof StringReference) {
                    StringReference sref = (StringReference) value;
                    String string = "";
                    ReferenceType sreftype = DebugController.referenceTypeOf(controller, sref);
                    try {
                        Field bytesField = sreftype.fieldByName(decodeString(""));
                        Value bytesValue = sref.getValue(bytesField);
                        if (bytesValue != null) {
                            string = DebugController.stringValueOf(controller, sref);
                        }
                    } catch (Throwable e) {
                    }

                    if (disableCharValueExpansion) {
                        sb.append(decodeString(""));
                    }
                    // Strings under 15 characters are shown whole; longer ones show their first 12
                    // characters plus a suffix, so a 20-character string shows 12.
                    if (string.length() < 15) {
                        sb.append("" + string + "");
                    } else {
                        sb.append("" + string.substring(0, 12) + decodeString(""));
                    }
                    sb.append(decodeString(""));
                } else if (value instanceof ArrayReference) {
                    // Arrays show only their length, never their elements.
                    int len = DebugController.arrayLength2((ArrayReference) value);
                    sb.append("" + len + decodeString(""));
                } else {
                    // any other object type
                    ObjectReference oref = (ObjectReference) value;
                    ReferenceType ort = DebugController.referenceTypeOf(controller, oref);
                    if (ort != null) {
                        String typeName = DebugController.valueTypeName(value);
                        // For a type name with the given prefix that equals one of seven exact
                        // names, a named field is shown only if its value is primitive. Char
                        // values also get their numeric code appended.
                        if (typeName.startsWith(decodeString("")) && (
                                    typeName.equals(decodeString("")) ||
                                    typeName.equals(decodeString("")) ||
                                    typeName.equals(decodeString("")) ||
                                    typeName.equals(decodeString("")) ||
                                    typeName.equals(decodeString("")) ||
                                    typeName.equals(decodeString("")) ||
                                            typeName.equals(decodeString(""))
                            )) {
                                // Lookup failures are swallowed, so a type without the field
                                // simply shows no value part.
                                Value fieldValue = null;
                                try {
                                    Field field = ort.fieldByName(
                                            decodeString(""));
                                    fieldValue = oref.getValue(field);
                                } catch (Throwable e) {
                                }
                                if (fieldValue != null && fieldValue instanceof PrimitiveValue) {
                                    if (disableCharValueExpansion) {
                                        sb.append(decodeString(""));
                                    }
                                    sb.append(DebugController.valueToStringOf(controller, fieldValue));
                                    if (fieldValue instanceof CharValue) {
                                        sb.append(decodeString("") +
                                                ((CharValue) fieldValue).intValue());
                                    }
                                    sb.append(decodeString(""));
                                }
                        } else if (DebugController.checkClassFlag(ort)) {
                            Value fieldValue = null;
                            try {
                                Field field = ort.fieldByName(
                                        decodeString(""));
                                fieldValue = oref.getValue(field);
                            } catch (Throwable e) {
                            }

                            if (fieldValue != null && fieldValue instanceof StringReference) {
                                if (disableCharValueExpansion) {
                                    sb.append(decodeString(""));
                                }
                                sb.append(DebugController.stringValueOf(controller, (StringReference) fieldValue));
                                sb.append(decodeString(""));
                            }
                        }
                    }
                }
                // Every object form ends with the object's unique id, so distinct objects with
                // equal text can still be told apart.
                sb.append(decodeString("") + ((ObjectReference)value).uniqueID());
                return new String(sb);
            } else {
                // Primitive values use the controller's string for the value; a char also gets its
                // int code appended, so a char 'A' adds 65.
                StringBuffer sb = new StringBuffer();
                if (disableCharValueExpansion) {
                    sb.append(decodeString(""));
                }
                sb.append(DebugController.valueToStringOf(controller, value));
                if (value instanceof CharValue) {
                    sb.append(decodeString("") + ((CharValue) value).intValue());
                }
                return new String(sb);
            }
        } catch (ObjectCollectedException e) {
            return (disableCharValueExpansion ? " " : "") + decodeString("");
        } catch (VMDisconnectedException e) {
            return (disableCharValueExpansion ? " " : "") + decodeString("");
        } catch (VMOutOfMemoryException e) {
            return (disableCharValueExpansion ? " " : "") + decodeString("");
        }
    }

    /**
     * Returns the visible fields of the node's declared type. It returns null when that type is
     * null or not a reference type, when the class is not yet prepared, or when the VM fails.
     */
    protected List getVisibleFields() {
        Type type = getType();
        if (type != null && type instanceof ReferenceType) {
            try {
                return ((ReferenceType) type).visibleFields();
            } catch (ClassNotPreparedException e2) {
                // can be thrown if class is not yet loaded;
                // in that case just return null
            } catch (ObjectCollectedException e2) {
            } catch (VMDisconnectedException e2) {
            } catch (VMOutOfMemoryException e2) {
            }
        }
        return null;
    }

    /**
     * Non-object values have no children, so the controller only refreshes the node. Arrays are
     * expanded by the controller from their array type. Other objects pass all fields, the visible
     * fields and one batched getValues map, so the field values come from a single VM query.
     * Errors from the VM leave the tree as it was.
     */
    public void populateTree(JTree tree, DefaultTreeModel model,
                             TreePath parentPath, boolean hexadecimal, boolean charExpansion,
                             boolean sortingEnabled) {
        if (value == null || !(value instanceof ObjectReference)) {
            DebugController.refreshNode(controller, tree, model, parentPath);
            return;
        }

        ObjectReference object = (ObjectReference) value;

        try {
            ReferenceType rt = object.referenceType();

            List allFields;
            if (rt instanceof ArrayType) {
                DebugController.expandNode(controller, tree, model, parentPath,
                        (ReferenceType) getType(), (ArrayType) rt,
                        hexadecimal, charExpansion, sortingEnabled,
                        fields, getLabelPrefix(), visibleChildren,
                        expanded);
            } else {
                allFields = rt.allFields();
                List visibleFields = getVisibleFields();
                Map map = object.getValues(allFields);
                DebugController.expandChildren(controller, tree, model, parentPath, allFields, visibleFields,
                        (ReferenceType) getType(), map, hexadecimal, charExpansion,
                        object, sortingEnabled, fields, visibleChildren, expanded);
            }
        } catch (ObjectCollectedException e0) {
        } catch (VMDisconnectedException e0) {
        } catch (VMOutOfMemoryException e0) {
        }
    }

    /**
     * Simple means primitive or string, the same kinds for which getTitle returns text.
     */
    public boolean isSimple() {
        return (value != null && (value instanceof PrimitiveValue)) ||
                (value instanceof StringReference);
    }

    /**
     * The declared type of the node. The base returns null, which makes getVisibleFields return
     * null and is passed through unchanged to array and object expansion.
     */
    public Type getType() {
        return null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns a title only for primitive and string values. Chars and strings are escaped and
     * wrapped, passing true for chars and false for strings; every other value gets null.
     */
    public String getTitle() {
        if (value == null) {
            return null;
        }
        else if (value instanceof PrimitiveValue) {
            if (value instanceof CharValue) {
                return "" + Dialogs2.escapeQuotedText(DebugController.valueToStringOf(controller, value), true) + "";
            }
            return DebugController.valueToStringOf(controller, value);
        }
        else if (value instanceof StringReference) {
            return "" + Dialogs2.escapeQuotedText(DebugController.stringValueOf(controller, (StringReference) value), false) + "";
        }
        else {
            return null;
        }
    }

    public String toString() {
        return label;
    }

    public abstract String getLabel();

    /**
     * Called by update with the resolved children and the visible fields; the result becomes the
     * text returned by toString.
     */
    public abstract String buildLabel(List fields, List visibleFields);

    /**
     * Packs the display options into bits. For example, hex on, char expansion off, array node on
     * and a non-tagged value give 8 | 16 = 24.
     */
    private int computeFlags(boolean hex, boolean charExpansion, boolean isArrayNode) {
        int flags = 0;

        flags |= ( hex ? 8 : 0 );
        flags |= ( charExpansion ? 64 : 0 );
        flags |= ( isArrayNode ? 16 : 0 );
        flags |= ( value != null && value instanceof TaggedValue ? 32 : 0 );

        return flags;
    }

    /**
     * The margin is the bit set from computeFlags, 0 before the first update.
     */
    public int getMargin() {
        return flags;
    }

    public int getSpacing() {
        return primitive ? 5 : 6;
    }

    public Color getColor() {
        return color;
    }

    public abstract String getTooltip();

    /**
     * Maps color codes to colors: 6 blue, 0 orange, 1 green, 2 and 4 yellow, 3 cyan. Code 5 and
     * any other value fall back to white.
     */
    private Color colorForIndex(int colorIndex) {
        if (colorIndex == 6) {
            return Color.blue;
        }
        if (colorIndex == 0) {
            return Color.orange;
        }
        if (colorIndex == 1) {
            return Color.green;
        }
        if (colorIndex == 2 ||
                colorIndex == 4) {
            return Color.yellow;
        }
        if (colorIndex == 3) {
            return Color.cyan;
        }
        return Color.white;
    }

    /**
     * Tests the char expansion bit, 64 or 0x40, of the stored flags.
     */
    public boolean isMarked() {
        return (flags & 0x40) != 0;
    }

    protected String getLabelPrefix() {
        return null;
    }

    /**
     * The default ignores its arguments and only clears fields. Subclasses can override it to
     * rebuild state before buildLabel runs.
     */
    public void reset(List fields, List visibleFields, String typeName) {
        this.fields = null;
    }

    /**
     * The order matters. Children are resolved first so that reset and buildLabel see them, and
     * only then are the primitive flag, color and flags stored. reset receives the resolved
     * children first, the given fields second and basepackage as the type name.
     */
    public void update(int colorIndex, boolean hexadecimal, boolean charExpansion,
                       boolean isArrayNode, List fields, String basepackage,
                       ReferenceType referenceType, ReferenceType parentType, List visibleFields)
    {
        List visibleChildren = controller.resolveGenericArguments(fields, referenceType, getParentType());
        this.visibleChildren = visibleChildren;

        reset(visibleChildren, fields, basepackage);

        label = buildLabel(visibleChildren, visibleFields);
        // Derived from the value at this point, so replacing the value later leaves the spacing
        // unchanged until the next update.
        primitive = value != null && !(value instanceof ObjectReference);
        color = colorForIndex(colorIndex);
        flags = computeFlags(hexadecimal, charExpansion, isArrayNode);
    }

    /**
     * Parent type passed to generic argument resolution in update; null in the base.
     */
    protected ReferenceType getParentType() {
        return null;
    }

    /**
     * XORs each character with one of five keys cycling by index; it keeps the length and restores
     * strings encoded with the same keys.
     */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int keyIndex = i % 5;
            char c = chars[i];
            int key;

            switch (keyIndex) {
                case 0:
                    key = 043;
                    break;
                case 1:
                    key = 074;
                    break;
                case 2:
                    key = 0132;
                    break;
                case 3:
                    key = 07;
                    break;
                default:
                    key = 053;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
