/*
 * Forwards an internal frame's closing, activation and deactivation events to the WindowHandle it
 * was built for, which does the work; other internal-frame events fall to the adapter's empty
 * methods.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

// the internal-frame twin of FrameStateListener
class FrameListener extends InternalFrameAdapter {
    private final WindowHandle frame;

    FrameListener(WindowHandle frame) {
        this.frame = frame;
    }

    public void internalFrameClosing(InternalFrameEvent event) {
        frame.onClose();
    }

    public void internalFrameActivated(InternalFrameEvent event) {
        frame.activate();
    }

    public void internalFrameDeactivated(InternalFrameEvent event) {
        frame.deactivate();
    }
}
