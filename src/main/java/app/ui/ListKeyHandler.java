/*
 * Key listener for a FileChooserPanel that acts only on Enter. Each selected entry for which
 * isDirectorySafe is false is fired as chosen, and a single selected entry that passes that test
 * is opened as a directory.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ListKeyHandler extends KeyAdapter {
    private final FileChooserPanel list;

    ListKeyHandler(FileChooserPanel list) {
        this.list = list;
    }
    
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            Object[] objs = FileChooserPanel.getFileList(list).getSelectedValues();
            if ((objs == null) || (objs.length == 0)) {
                return;
            }
            for (int i = 0; i < objs.length; i++) {
                // The second argument to fireFileChosen is true only when exactly one entry is
                // selected.
                if (!Dialogs2.isDirectorySafe(((FileEntry) objs[i]).file)) {
                    list.fireFileChosen(((FileEntry) objs[i]).file, objs.length == 1);
                }
            }
            // With several entries selected, entries passing isDirectorySafe are skipped entirely.
            if ((objs.length == 1) && Dialogs2.isDirectorySafe(((FileEntry) objs[0]).file)) {
                FileChooserPanel.changeDirectoryFor(list, ((FileEntry) objs[0]).file, false, false, true, true);
            }
        }
    }
}
