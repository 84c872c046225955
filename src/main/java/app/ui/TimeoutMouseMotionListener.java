/*
 * Clears the jar viewer's status text on mouse movement once the last extraction time is more than
 * three seconds old.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class TimeoutMouseMotionListener extends MouseMotionAdapter {
    
    private final JarViewerFrame owner;
    
    TimeoutMouseMotionListener(JarViewerFrame owner) {
        this.owner = owner;
    }
    
    // implemented
    public void mouseMoved(MouseEvent e) {
        
        // clear the status text once it is older than three seconds
        if (JarViewerFrame.getLastExtractTime(owner) > 0 && System.currentTimeMillis() > JarViewerFrame.getLastExtractTime(owner) + 3000) {
            // Zeroing the time stops later moves from clearing again until a new extraction. For
            // example, a time of 1000 and a current time of 4001 clears the text.
            JarViewerFrame.setLastExtractTime(owner, 0);
            JarViewerFrame.setStatusText(owner, "");
        }
    }
    
}
