/*
 * Runnable that hands its stored list of items to the window's openFiles with the flag set to
 * false.
 */
package app.ui;

import java.util.List;

public class ListUpdateTask implements Runnable {
    private List items;
    private final MainFrame window;

    public ListUpdateTask(MainFrame window, List items) {
        this.window = window;
        this.items = items;
    }

    public void run() {
        this.window.openFiles(this.items, false);
    }
}
