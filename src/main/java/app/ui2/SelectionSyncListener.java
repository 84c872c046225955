/*
 * When a list selection settles, shows the selected ListEntry's details in the dialog, or passes
 * null when nothing is selected. A selected value of any other type leaves the details as they
 * are.
 */
package app.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionSyncListener implements ListSelectionListener {
    private final SelectionDialog panel;

    SelectionSyncListener(SelectionDialog panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;
        Object o = SelectionDialog.getItemList(panel).getSelectedValue();
        if (o == null) {
            SelectionDialog.showDetailsOf(panel, null);
            return;
        } else if (!(o instanceof ListEntry))
            return;
        SelectionDialog.showDetailsOf(panel, (ListEntry)o);
    }
}
