/*
 * Action listener that, on one action command from a FileOptionsDialog, resolves the chosen file
 * through ShortcutResolver and opens it with MainFrame. When opening succeeds, it hides the
 * chooser, refreshes the owning ListChooserDialog and selects the project registered for the file.
 * If that project also contains the owner's current file, it marks the owner approved. A failed
 * open leaves the chooser visible and the list untouched.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileAction implements ActionListener {
    private final FileOptionsDialog chooser;
    private final ListChooserDialog owner;

    OpenFileAction(ListChooserDialog owner, FileOptionsDialog chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }
    
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(decodeString(""))) {
            // The null check applies to the resolved file, not to the raw selection.
            File file = ShortcutResolver.resolve(chooser.getSelectedFile());
            if (file != null) {
                // The arguments match ImportFileAction's openFile call except for the fourth one,
                // which is true here.
                if (MainFrame.getInstance2().openFile(file, owner, true, true, true)) {
                    chooser.setDialogVisible(false);
                    ListChooserDialog.refreshItemsOf(owner);
                    Project project = (Project) Project.getProjectsByFile().get(file);
                    if (project != null) {
                        ListChooserDialog.getList(owner).setSelectedValue(project, true);
                    }
                    // Approval requires all three conditions: a registered project, a non-null
                    // current file in the owner, and containsFile returning true for that file.
                    if (project != null && (ListChooserDialog.getCurrentFile(owner) != null) && project.containsFile(ListChooserDialog.getCurrentFile(owner))) {
                        ListChooserDialog.setFileApproved(owner, true);
                    }
                }
            }
        }
    }

    /**
     * XORs each char with a mask chosen by the index modulo 5 from five fixed values and returns a
     * new string.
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
                    mask = 127;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 41;
                    break;
            }
            char xored = (char) (ch ^ mask);
            chars[index] = xored;
        }
        return new String(chars);
    }
}
