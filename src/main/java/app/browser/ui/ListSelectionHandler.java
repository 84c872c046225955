/*
 * Forwards a finished selection change to IndexPanel.refreshLinks, ignoring events still flagged
 * as adjusting so each change refreshes once.
 */
package app.browser.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
    private final IndexPanel panel;

    ListSelectionHandler(IndexPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            IndexPanel.refreshLinks(this.panel);
        }
    }
}
