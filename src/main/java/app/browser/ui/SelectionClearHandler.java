/*
 * Once a selection change settles, calls IndexPanel.openLink, then clears the link list's
 * selection so picking the same item again fires a new event.
 */
package app.browser.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionClearHandler implements ListSelectionListener {
    private final IndexPanel panel;

    SelectionClearHandler(IndexPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            IndexPanel.openLink(this.panel);
            IndexPanel.getLinkList(this.panel).clearSelection();
        }
    }
}
