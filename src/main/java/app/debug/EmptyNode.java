/*
 * A placeholder tree node that shows nothing: buildLabel yields an empty string, while getLabel
 * and getTooltip yield null.
 */
package app.debug;

import java.util.List;

class EmptyNode
        extends NodeBase {
    private final DebugController helper;

    EmptyNode(DebugController helper) {
        super(helper);
        this.helper = helper;
    }

    public String buildLabel(List enclosingTypeParameters, List enclosingMethodTypeParameters) {
        return "";
    }

    public String getLabel() {
        return null;
    }

    public String getTooltip() {
        return null;
    }
}
