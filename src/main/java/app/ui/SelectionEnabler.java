/*
 * List selection listener that enables the owner's OK button and check box together only when a
 * row is selected and at least one project is open. Otherwise it disables both.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    private final ListChooserDialog owner;
    
    SelectionEnabler(ListChooserDialog owner) {
        this.owner = owner;
    }
    
    public void valueChanged(ListSelectionEvent event) {
        // Events fired while the selection is still changing are skipped, so only the settled
        // selection updates the controls.
        if (event.getValueIsAdjusting()) {
            return;
        }
        if ((ListChooserDialog.getList(owner).getSelectedIndex() >= 0) && (Project.getOpenProjects().size() != 0)) {
            ListChooserDialog.getOkButton(owner).setEnabled(true);
            ListChooserDialog.getCheckBox(owner).setEnabled(true);
        }
        else {
            ListChooserDialog.getOkButton(owner).setEnabled(false);
            ListChooserDialog.getCheckBox(owner).setEnabled(false);
        }
    }
}
