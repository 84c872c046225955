/*
 * Keeps the list editor's buttons in step with its list. After each completed selection change, it
 * reports to updateButtonsOf whether any row is selected.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeHandler implements ListSelectionListener {
    private final ListEditorDialog dialog;

    SelectionChangeHandler(ListEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent event) {
        // Intermediate events fired while the selection is still changing are skipped, so the
        // buttons update once per change.
        if (event.getValueIsAdjusting()) {
            return;
        }

        ListEditorDialog.updateButtonsOf(
                dialog,
                ListEditorDialog.getList(dialog).getSelectedIndex() != -1);
    }
}
