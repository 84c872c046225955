/*
 * Runnable that resets the window's lower split pane, then calls applyFlags with true and false.
 */
package app.ui;

class RefreshTask implements Runnable {
    private final MainFrame window;

    RefreshTask(MainFrame window) {
        this.window = window;
    }

    public void run() {
        MainFrame.resetSplitPane(MainFrame.getLowerSplit(this.window));
        MainFrame.applyFlags(this.window, true, false);
    }
}
