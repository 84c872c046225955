package app.ui;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;

// Keeps a window that is dragged in the main window's desktop from leaving it
class DragDesktopManager extends DefaultDesktopManager {
    DragDesktopManager(MainFrame owner) {
    }

    public void dragFrame(JComponent frame, int x, int y) {
        java.awt.Container desktop = frame.getParent();
        if (desktop != null) {
            // Clamps to the desktop bounds; a frame wider or taller than the desktop is pinned at
            // 0 on that axis.
            x = Math.max(0, Math.min(x, desktop.getWidth() - frame.getWidth()));
            y = Math.max(0, Math.min(y, desktop.getHeight() - frame.getHeight()));
        }
        super.dragFrame(frame, x, y);
    }
}
