/*
 * A Runnable that, when run, makes the stored path the tree's only selection.
 */
package app.ui2;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class SelectPathTask
        implements Runnable {

    private JTree tree;
    private TreePath selectedPath;

    public SelectPathTask(JTree tree, TreePath path) {
        this.tree = tree;
        this.selectedPath = path;
    }

    public void run() {
        tree.setSelectionPath(selectedPath);
    }
}
