/*
 * Keeps the panel's status label in step with the tree selection. With a new lead path and a
 * handler, the label shows the handler's description of the last node's user object. Otherwise it
 * shows a single space.
 */
package app.ui2;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionLabelListener implements TreeSelectionListener {
    private final VariablePanel panel;

    TreeSelectionLabelListener(VariablePanel panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path != null && panel.getHandler() != null) {
            // The cast requires every node in the tree to be a DefaultMutableTreeNode; any other
            // node type throws ClassCastException.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    path.getLastPathComponent();
            VariablePanel.getStatusLabel(panel).setText(
                    panel.getHandler().describeValue(node.getUserObject()));
        } else {
            VariablePanel.getStatusLabel(panel).setText(" ");
        }
    }
}
