/*
 * Action listener for a FileOptionsDialog that reacts to one action command. It creates a Project
 * from the chosen file, shows and opens it in the MainFrame singleton, then refreshes the owning
 * ListChooserDialog and selects the project registered for that file. The chooser is hidden only
 * when Project.create returns true, so a failed create leaves it open for another attempt.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ImportFileAction implements ActionListener {
    private final FileOptionsDialog chooser;
    private final ListChooserDialog owner;

    ImportFileAction(ListChooserDialog owner, FileOptionsDialog chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }
    
    public void actionPerformed(ActionEvent event) {
        // Every other action command is ignored.
        if (event.getActionCommand().equals(decodeString(""))) {
            File file = chooser.getSelectedFile();
            // No selected file means nothing to import.
            if (file == null) {
                return;
            }
            // Everything below runs only when creation succeeds; the chooser's own dialog and a
            // false flag are passed to Project.create.
            if (Project.create(file, chooser.getDialog(), false)) {
                MainFrame.getInstance2().showFileFolder(file);
                MainFrame.getInstance2().openFile(file, owner, true, false, true);
                // The owner's list is refreshed before the lookup, and the project registered for
                // this file is then selected and scrolled into view if the map holds one.
                ListChooserDialog.refreshItemsOf(owner);
                Project project = (Project) Project.getProjectsByFile().get(file);
                if (project != null) {
                    ListChooserDialog.getList(owner).setSelectedValue(project, true);
                }
                chooser.setDialogVisible(false);
            }
        }
    }

    /**
     * XORs each char with a mask picked by the index modulo 5, cycling through five fixed masks;
     * the result has the same length as the input.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            int index = i;
            char ch = chars[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 110;
                    break;
            }
            char xored = (char) (ch ^ mask);
            chars[index] = xored;
        }
        return new String(chars);
    }
}
