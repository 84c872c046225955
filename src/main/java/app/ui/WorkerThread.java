package app.ui;

/**
 Runs after the main window was activated: reloads the files of the source windows that were changed on disk meanwhile.
 **/
class WorkerThread implements Runnable {
    private final MainWindowListener listener;

    WorkerThread(MainWindowListener listener) {
        this.listener = listener;
    }

    public void run() {
        DocumentWindow.checkAllModified();
    }
}
