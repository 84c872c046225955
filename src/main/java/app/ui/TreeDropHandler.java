package app.ui;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

// File drop handler implementation for the drop target on the JTree instance.
class TreeDropHandler implements FileDropHandler {

    private final MainFrame panel;

    TreeDropHandler(MainFrame panel) {
        this.panel = panel;
    }

    /**
     *  Validates if the drop acceptable on the specified point. 
     */
    public boolean isDropAllowed(Point pt) {
        final Object path = MainFrame.getFileTree(panel).getClosestPathForLocation(pt.x, pt.y);
        // Only if the path lies at least one level below the root
        if (path == null || ((TreePath)path).getPathCount() < 2) {
            return false;
        } else if (((TreePath)path).getPathCount() == 2) {
            MainFrame.getFileTree(panel).setSelectionPath((TreePath)path);
        } else {
            MainFrame.getFileTree(panel).setSelectionPath(((TreePath)path).getParentPath());
        }
        return true;
    }

    /* Get the dropped stuff and do something with it. */
    public void dropFiles(List list, Point pt) {
        boolean processed = false;
        final JTree.DynamicUtilTreeNode info = getNodeAt(pt);
        if (info == null) {
            return;
        }
        final Project p = (Project) info.getUserObject();
        for (int i = 0; i < list.size(); i++) {
            final File file = (File) list.get(i);
            processed |= p.addFileEntry(file, true);
            if (processed) {
                panel.populateNode(p, info, true, false);
            }
        }
    }

    /** Retrieves the first-level node below the root at the specified mouse location. */
    private JTree.DynamicUtilTreeNode getNodeAt(Point pt) {
        final Object path = MainFrame.getFileTree(panel).getClosestPathForLocation(pt.x, pt.y);
        // Only if the path lies at least one level below the root
        if (path == null || ((TreePath)path).getPathCount() < 2) {
            return null;
        }
        return (JTree.DynamicUtilTreeNode)((TreePath)path).getPathComponent(1);
    }
}
