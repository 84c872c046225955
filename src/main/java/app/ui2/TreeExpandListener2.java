/*
 * When a node expands, asks the panel's handler to select the expanded path in the bottom tree.
 * This is skipped while expansionSuppressed is set or when there is no handler. Collapses are
 * ignored.
 */
package app.ui2;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpandListener2 implements TreeExpansionListener {
    private final VariablePanel panel;

    TreeExpandListener2(VariablePanel panel) {
        this.panel = panel;
    }

    public void treeCollapsed(TreeExpansionEvent e) {}

    public void treeExpanded(TreeExpansionEvent e) {
        if (panel.getHandler() != null && !panel.expansionSuppressed)
            panel.getHandler().selectPath(panel.getBottomTree(), e.getPath());
    }
}
