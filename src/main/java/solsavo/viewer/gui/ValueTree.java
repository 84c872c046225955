/*
 * Builds the expression tree for one viewer, using the workspace handler's tree editor when a
 * handler exists and the workspace's table mouse listener. Each tree is added to openTrees and to
 * its viewer's list in treesByViewer, and closed() removes it from both. setValue replaces the
 * root node's user object with the field object the handler builds for the value and type name.
 */
package solsavo.viewer.gui;

import app.debug.ThreadListener;
import app.ui.MainFrame;
import app.ui2.TreeViewBase;
import app.ui2.VariablePanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.Value;

/** The expression tree view of a viewer.
 * @see Viewer
 */
public class ValueTree extends TreeViewBase
{
    private Viewer viewer;
	
    public ValueTree(Viewer viewer)
    {
		VariablePanel workPanel = MainFrame.getInstance2().getWorkspace();
		ThreadListener viewerService = workPanel.getHandler();
        // Without a handler at construction the tree never gets this editor, even if a handler
        // appears later.
        if (viewerService != null)
            setCellEditor(viewerService.getTreeEditor(this));
		addMouseListener(workPanel.getTableMouseListener());
	
		openTrees.add(this);
		this.viewer = viewer;
	
		java.util.List trees = (java.util.List)treesByViewer.get(viewer);
        if (trees == null)
        {
            trees = new ArrayList();
            treesByViewer.put(viewer, trees);
        }
        trees.add(this);
		// Row 0 is the root, so the tree starts collapsed.
		collapseRow(0);
    }
	
    private DefaultMutableTreeNode getRootNode()
    {
        return (DefaultMutableTreeNode)
            ((DefaultTreeModel)getModel()).getRoot();
    }
	
    public void setValue(Value value, String typeName)
    {
		// The handler is looked up again on each call, and with none setValue leaves the root
		// unchanged.
		ThreadListener viewerService = getViewerService();
        if (viewerService == null) return;
        getRootNode().setUserObject(viewerService.getValueField(value, typeName));
    }
	
    public void closed()
    {
        openTrees.remove(this);
        java.util.List trees = (java.util.List)treesByViewer.get(viewer);
        if (trees != null)
            trees.remove(this);
    }
	
    private ThreadListener getViewerService()
    {
        VariablePanel workPanel = MainFrame.getInstance2().getWorkspace();
        return workPanel.getHandler();
    }
	
}
