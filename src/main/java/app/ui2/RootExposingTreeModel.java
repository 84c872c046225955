/*
 * DefaultTreeModel whose getRoot only delegates to the inherited method; asksAllowsChildren goes
 * straight to the inherited constructor.
 */
package app.ui2;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class RootExposingTreeModel extends DefaultTreeModel {
    public RootExposingTreeModel(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    public Object getRoot() {
        return super.getRoot();
    }
}
