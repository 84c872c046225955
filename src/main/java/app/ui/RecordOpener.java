package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a double click on a record of the options dialog's list shows the record
class RecordOpener extends MouseAdapter {
    private final ListEditorPanel owner;

    RecordOpener(ListEditorPanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        // Only double clicks open a record.
        if (e.getClickCount() != 2) {
            return;
        }
        int index = owner.list.locationToIndex(e.getPoint());
        // locationToIndex gives -1 for an empty list.
        if (index >= 0) {
            owner.openRecord(index);
        }
    }
}
