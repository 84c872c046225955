package app.ui;

import java.io.File;

class OpenFileTask implements Runnable {
    private String path;

    public OpenFileTask(String path) {
        this.path = path;
    }

    public void run() {
        MainFrame.getInstance().openFile(new File(this.path), MainFrame.getInstance(), false, false, true);
        Dialogs2.bringToFront(MainFrame.getTabbedPane(MainFrame.getInstance()));
        MainFrame.getTabbedPane(MainFrame.getInstance()).repaint();
    }
}
