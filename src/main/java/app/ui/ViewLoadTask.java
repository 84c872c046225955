/*
 * Runnable that makes the window's file tree visible and frontmost. It then applies the given
 * project, or, when there is no project and reload is set, reapplies the window flags;
 * keepSelection is passed through in both cases.
 */
package app.ui;

class ViewLoadTask implements Runnable {
    private final Project view;
    private final boolean keepSelection;
    private final boolean reload;

    private final MainFrame window;

    ViewLoadTask(MainFrame window, Project view, boolean keepSelection, boolean reload) {
        this.window = window;
        this.view = view;
        this.keepSelection = keepSelection;
        this.reload = reload;
    }

    public void run() {
        Dialogs2.ensureVisibleAndFront(MainFrame.getFileTree(this.window), false);
        if (this.view != null) MainFrame.applyProject(this.window, this.view, this.keepSelection, false);
        else if (this.reload) MainFrame.applyFlags(this.window, this.keepSelection, false);
    }
}
