/*
 * Turns a close request on the settings dialog's window into that dialog's cancel action.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    
    private final SettingsDialog owner;
    
    DialogCloseListener(SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void windowClosing(WindowEvent e) {
        owner.cancel();
    }
    
}
