/*
 * Reacts only to the chooser's approve command: each selected file becomes a RelativePathFile
 * resolved against the export dialog's base directory and joins the list model once.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

// adds the files chosen in the export dialog's chooser to its list of selected files
class FileSelectionListener2 implements ActionListener {

    private final ExportDialog owner;

    FileSelectionListener2(ExportDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        if (!JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand()))
            return;
        File[] chosen = ExportDialog.getFileChooser(owner).getSelectedFiles();
        DefaultListModel model
                = (DefaultListModel) ExportDialog.getSelectedList(owner).getModel();
        for (int i = 0; i < chosen.length; i++) {
            RelativePathFile file = new RelativePathFile(chosen[i],
                    ExportDialog.getBaseDirectory(owner), null);
            // DefaultListModel.contains compares with equals, so a file already in the list is not
            // added a second time.
            if (!model.contains(file))
                model.addElement(file);
        }
    }
}
