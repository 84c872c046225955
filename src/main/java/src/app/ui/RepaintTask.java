package app.ui;

class RepaintTask implements Runnable {
    public void run() {
        if (MainFrame.isShowHidden(MainFrame.getInstance())) {
            Dialogs2.bringToFront(MainFrame.getInstance());
            MainFrame.getInstance().repaint();
        }
    }
}
