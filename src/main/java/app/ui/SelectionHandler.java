/*
 * Enables or disables the dialog's buttons according to whether its list has a selected row.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener {
    private final SnippetListDialog dialog;

    SelectionHandler(SnippetListDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent event) {
        // Intermediate events are ignored while a selection is still being dragged.
        if (event.getValueIsAdjusting()) {
            return;
        }
        SnippetListDialog.updateButtonsOf(
                dialog,
                SnippetListDialog.getList(dialog).getSelectedIndex() != -1);
    }
}
