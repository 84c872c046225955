/*
 * Runnable that calls MainFrame.applyState(panel, false, true) when run, so this update can be
 * scheduled as a task.
 */
package app.ui;

class RefreshTask2 implements Runnable {

    private final MainFrame panel;

    RefreshTask2(MainFrame panel) {
        this.panel = panel;
    }

    public void run() {
        MainFrame.applyState(panel, false, true);
    }
}
