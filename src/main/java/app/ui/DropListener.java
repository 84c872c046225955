/*
 * File drop handler that accepts a drop at any point and hands the dropped list to a
 * ListUpdateTask on the Swing event thread, ignoring the drop location.
 */
package app.ui;

import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

class DropListener implements FileDropHandler {
    private final MainFrame window;

    DropListener(MainFrame window) {
        this.window = window;
    }

    public boolean isDropAllowed(Point p) {
        return true;
    }

    public void dropFiles(List list, Point p) {
        SwingUtilities.invokeLater(new ListUpdateTask(this.window, list));
    }
}
