/*
 * Asks the panel's handler to refresh once a list selection change is final. It does nothing while
 * selectionSuppressed is set or when there is no handler.
 */
package app.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
    private final VariablePanel panel;

    ListSelectionHandler(VariablePanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent lse) {
        if (!lse.getValueIsAdjusting() && !panel.selectionSuppressed
                && (panel.getHandler() != null))
            panel.getHandler().refresh();
    }
}
