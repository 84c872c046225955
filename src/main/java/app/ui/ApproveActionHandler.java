/*
 * Handles an action in the entry editor. When the command matches a decoded label, it takes the
 * chooser's selected file and writes it into the path field, then hides the chooser. The
 * launcher's mode decides whether the field gets URL text or a plain absolute path.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class ApproveActionHandler implements ActionListener {
    private final EntryEditorDialog panel;

    ApproveActionHandler(EntryEditorDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        // Any other action command leaves both the field and the chooser untouched.
        if (!event.getActionCommand().equals(decodeLabel(""))) {
            return;
        }

        File selectedFile = EntryEditorDialog.getChooser(panel).getSelectedFile();
        // With no selection nothing is written and the chooser stays visible.
        if (selectedFile == null) {
            return;
        }

        // The mode is read through the parent list dialog's settings. Only MODE_FILES_ONLY gives
        // URL text; the other modes store the absolute path.
        if (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(EntryEditorDialog.getParentDialog(panel))) == FileChooserLauncher.MODE_FILES_ONLY) {
            URL url = null;
            try {
                url = selectedFile.toURL();
            } catch (MalformedURLException error) {
                // The method returns here before hiding the chooser, so the user sees the error
                // and can pick another file.
                Dialogs2.showMessageIn(panel, decodeLabel("") + error.getMessage());
                return;
            }
            panel.pathField.setText(url.toString());
        } else {
            panel.pathField.setText(selectedFile.getAbsolutePath().toString());
        }

        EntryEditorDialog.getChooser(panel).setDialogVisible(false);
    }

    /**
     * XORs each character with one of five fixed keys, chosen by its index modulo 5. The result is
     * always the same length as the input.
     */
    private static String decodeLabel(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int index = i;
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 103);
                    break;
                case 1:
                    ch = (char) (ch ^ 100);
                    break;
                case 2:
                    ch = (char) (ch ^ 24);
                    break;
                case 3:
                    ch = (char) (ch ^ 68);
                    break;
                default:
                    ch = (char) (ch ^ 71);
                    break;
            }
            chars[index] = ch;
        }

        return new String(chars);
    }
}
