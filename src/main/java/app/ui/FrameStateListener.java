/*
 * Forwards a window's closing, activation and deactivation events to the WindowHandle given at
 * construction, calling onClose, activate and deactivate respectively.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameStateListener extends WindowAdapter {
    private final WindowHandle frame;

    FrameStateListener(WindowHandle frame) {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent event) {
        frame.onClose();
    }

    public void windowActivated(WindowEvent event) {
        frame.activate();
    }

    public void windowDeactivated(WindowEvent event) {
        frame.deactivate();
    }
}
