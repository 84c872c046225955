/*
 * Gives FileListProvider the File objects behind the selected leaf nodes of the MainFrame file
 * tree. getFiles reads the tree's selection paths and keeps only leaf nodes whose user object is a
 * File.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

// implements FileListProvider interface
class SelectedFilesCollector implements FileListProvider {

    private final MainFrame panel;

    SelectedFilesCollector(MainFrame panel) {
        this.panel = panel;
    }

    // callback implementation to retrieve selected File items
    public List getFiles() {
        final TreePath[] p = MainFrame.getFileTree(panel).getSelectionPaths();
        // Returns null rather than an empty list, both when nothing is selected and when no
        // selected leaf holds a File, so callers must check for null.
        if (p == null || p.length == 0) {
            return null;
        }
        final List result = new ArrayList();
        for (int i = 0; i < p.length; i++) {
            // Every selected node is cast to DynamicUtilTreeNode; a node of another type would
            // throw ClassCastException.
            final JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)
                    p[i].getLastPathComponent();
            if (node.isLeaf() && node.getUserObject() instanceof File) {
                result.add(node.getUserObject());
            }
        }
        return (result.size() == 0) ? null : result;
    }
}
