/*
 * Runnable that opens the stored path in the shared main frame, then brings the frame's tabbed
 * pane forward and repaints it.
 */
package app.ui;

import java.io.File;

class OpenFileTask implements Runnable {
    private String path;

    public OpenFileTask(String path) {
        this.path = path;
    }

    public void run() {
        MainFrame.getInstance2().openFile(new File(this.path), MainFrame.getInstance2(), false, false, true);
        Dialogs2.bringToFront(MainFrame.getInstance2().getTabbedPane());
        MainFrame.getInstance2().getTabbedPane().repaint();
    }
}
