/*
 * Abstract base for the nodes that are backed by a named variable. In FieldVariable and
 * LocalVariableNode, getValue returns the JDI descriptor of that variable.
 */
package app.debug;

abstract class ValueHolderNode
        extends NodeBase {
    private final DebugController helper;

    ValueHolderNode(DebugController helper) {
        super(helper);
        this.helper = helper;
    }

    public abstract Object getValue();
}
