/*
 * Runnable that calls updateDisplay on the shared main frame with true.
 */
package app.ui;

class ShowWindowTask implements Runnable {
    public void run() {
        MainFrame.updateDisplay(MainFrame.getInstance2(), true);
    }
}
