/*
 * Runnable that sets the tree split's divider first and the main split's second, validating the
 * window after each change so the next location is set against the updated layout.
 */
package app.ui;

class DividerTask implements Runnable {
    private int leftPosition;
    private int rightPosition;

    private final MainFrame window;

    public DividerTask(MainFrame window, int leftPosition, int rightPosition) {
        this.window = window;
        this.leftPosition = leftPosition;
        this.rightPosition = rightPosition;
    }

    public void run() {
        MainFrame.getTreeSplit(this.window).setDividerLocation(this.rightPosition);
        this.window.validate();
        MainFrame.getMainSplit(this.window).setDividerLocation(this.leftPosition);
        this.window.validate();
    }
}
