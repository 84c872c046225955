/*
 * Runnable that sets the window's file tree selection to the stored TreePath.
 */
package app.ui;

import javax.swing.tree.TreePath;

public class SelectPathTask implements Runnable {
    private TreePath path;

    private final MainFrame window;

    public SelectPathTask(MainFrame window, TreePath path) {
        this.window = window;
        this.path = path;
    }

    public void run() {
        MainFrame.getFileTree(this.window).setSelectionPath(this.path);
    }
}
