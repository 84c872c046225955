package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Double click in the file list of a file browser pane: a file is chosen, a directory is entered
 * (as Enter does, see ListKeyHandler). The popup trigger passes the entries at the point on.
 */
class ListClickListener extends PopupMouseAdapter2 {
    private final FileChooserPanel list;

    ListClickListener(FileChooserPanel list) {
        this.list = list;
    }

    public void mouseClicked(MouseEvent event) {
        // Single clicks are left to the list's own selection.
        if (event.getClickCount() != 2) {
            return;
        }
        JList fileList = FileChooserPanel.getFileList(list);
        // locationToIndex gives the nearest entry, so a double click below the last entry acts on
        // the last one. It returns -1 only for an empty list.
        int index = fileList.locationToIndex(event.getPoint());
        if (index < 0) {
            return;
        }
        FileEntry entry = (FileEntry) fileList.getModel().getElementAt(index);
        // A directory is entered; anything else, including an entry that is not a directory, is
        // chosen.
        if (Dialogs2.isDirectorySafe(entry.file)) {
            FileChooserPanel.changeDirectoryFor(list, entry.file, false, false, true, true);
        } else {
            list.fireFileChosen(entry.file, true);
        }
    }

    public void onPopup(Component component, int x, int y) {
        // Selects the entries at the point before the popup acts on them.
        FileChooserPanel.selectAtPointFor(list, x, y);
    }
}
