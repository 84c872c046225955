package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that notifies its list editor dialog when the window is closing.
 * @see ListEditorDialog
 */
class WindowCloseHandler extends WindowAdapter {
    
    private final ListEditorDialog owner;
    
    WindowCloseHandler(ListEditorDialog owner) {
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent e) {
        ListEditorDialog.saveFrom(owner);
    }
    
}
