/*
 * Clears the file chooser's status label on mouse movement once the last status was shown more
 * than three seconds ago.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ClearStatusMouseMotionListener extends MouseMotionAdapter {
    
    private final FileChooser owner;
    
    ClearStatusMouseMotionListener(FileChooser owner) {
        this.owner = owner;
    }
    
    public void mouseMoved(MouseEvent e) {
        
        // clear the status label once it is older than three seconds
        if (FileChooser.getLastStatusTime(owner) > 0 && System.currentTimeMillis() > FileChooser.getLastStatusTime(owner) + 3000) {
            // Zeroing the time makes the first test fail on later moves, so the label is cleared
            // once per status; the label is set to one space.
            FileChooser.setLastStatusTime(owner, 0);
            FileChooser.getStatusLabel(owner).setText(" ");
        }
    }
    
}
