/*
 * When a JFrame is restored from minimized, re-lays out the frame and revalidates its content
 * pane. The source is cast to JFrame and the content pane to JComponent.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

class RevalidateOnRestoreListener extends WindowAdapter {
    public void windowDeiconified(WindowEvent event) {
        JFrame source = (JFrame) event.getSource();
        source.doLayout();
        ((JComponent) source.getContentPane()).revalidate();
    }
}
