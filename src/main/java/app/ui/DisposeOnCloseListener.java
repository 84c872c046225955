/*
 * Disposes the list dialog it was built with as soon as that window's close is requested.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListener extends WindowAdapter {
    private final LabelListDialog window;

    DisposeOnCloseListener(LabelListDialog window) {
        this.window = window;
    }

    public void windowClosing(WindowEvent event) {
        window.dispose();
    }
}
