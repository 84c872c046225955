/*
 * Runs FileComparer.compareFiles on its own thread with the arguments given at construction, then
 * sets the visible flag of the progress queue after that call returns.
 */
package app.core;

import app.ui.MessageQueue;
import app.ui.Settings;

import javax.swing.filechooser.FileFilter;

public class ConversionThread extends Thread {
    MessageQueue progress;
    private String[] paths;
    private int start;
    private int count;
    private boolean recursive;
    private FileFilter filter;
    private Settings callback;

    public ConversionThread(String[] paths, int start, int count,
                            boolean recursive, FileFilter filter, Settings callback,
                            MessageQueue progress) {
        this.paths = paths;
        this.start = start;
        this.count = count;
        this.recursive = recursive;
        this.filter = filter;
        this.callback = callback;
        this.progress = progress;
    }

    public void run() {
        FileComparer.compareFiles(paths, start, count, recursive,
                filter, callback, true, progress);
        // Set only after compareFiles returns, so the flag marks the end of the work.
        progress.visible = true;
    }
}
