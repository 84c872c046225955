/*
 * Clears the selection of whatever JarViewerFrame.getJarTable returns for the frame given at
 * construction, on every mouse click.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClearSelectionListener extends MouseAdapter {

    // the window we reflect
    private final JarViewerFrame owner;
    
    ClearSelectionListener(JarViewerFrame owner) {
        this.owner = owner;
    }
    
    public void mouseClicked(MouseEvent me) {
        JarViewerFrame.getJarTable(owner).clearSelection();
    }
}
