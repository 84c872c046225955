package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class WindowActivationTest {

    // activate/deactivate go on to the main window, whose class initialiser stops on a blank
    // (PlatformInfo.java:18); this handle records them instead
    static class RecordingHandle extends WindowHandle {
        final List events = new ArrayList();

        RecordingHandle() {
            super(FLAG_ONE, new ImageIcon(), "w", 0);
        }

        public void setActive(boolean active) {
        }

        protected void activate() {
            events.add("active");
        }

        protected void deactivate() {
            events.add("inactive");
        }
    }

    // the listeners a window's own frame carries activate the window and deactivate it again
    @Test
    void frameActivationReachesTheWindow() {
        RecordingHandle handle = new RecordingHandle();
        // These are the listeners the handle put on its own frame, fired here directly without
        // showing the frame.
        WindowListener[] listeners = handle.nativeFrame.getWindowListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].windowActivated(new WindowEvent(handle.nativeFrame, WindowEvent.WINDOW_ACTIVATED));
            listeners[i].windowDeactivated(new WindowEvent(handle.nativeFrame, WindowEvent.WINDOW_DEACTIVATED));
        }
        // Exactly one entry per event, in order, so only one listener reacts to each event.
        assertEquals(Arrays.asList("active", "inactive"), handle.events);
    }
}
