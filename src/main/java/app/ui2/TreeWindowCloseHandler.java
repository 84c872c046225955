/*
 * When the tree dialog has closed, closes the tree view that TreeDialog.getTreeView returns for
 * it.
 */
package app.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TreeWindowCloseHandler extends WindowAdapter {
    private final TreeDialog host;

    TreeWindowCloseHandler(TreeDialog host) {
        this.host = host;
    }

    public void windowClosed(WindowEvent event) { 
        TreeDialog.getTreeView(host).close(); 
    }
}
