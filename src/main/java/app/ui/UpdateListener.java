package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// a change of the file kind boxes of the export dialog lists the candidate files anew
class UpdateListener implements ChangeListener {

    private final ExportDialog owner;

    UpdateListener(ExportDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        // A button also sends ChangeEvents for arming and rollover, so the list can be rebuilt
        // without a change of selection.
        ExportDialog.triggerRefresh(owner);
    }
}
