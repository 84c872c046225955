/*
 * Brings the shared main frame forward and repaints it, only when isShowHidden reports true.
 */
package app.ui;

class RepaintTask implements Runnable {
    public void run() {
        if (MainFrame.isShowHidden(MainFrame.getInstance2())) {
            Dialogs2.bringToFront(MainFrame.getInstance2());
            MainFrame.getInstance2().repaint();
        }
    }
}
