/*
 * Disposes the record dialog when its window gets a close request.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {
    
    private final RecordDialog owner;
    
    FrameCloseListener(RecordDialog owner) {
        this.owner = owner;
    }
    
    public void windowClosing(WindowEvent e) {
        owner.dispose();
    }
    
}
