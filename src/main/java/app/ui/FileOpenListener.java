/*
 * Saves the viewer's data when its file dialog fires a matching action command, under a wait
 * cursor. It hides the dialog only when saving reports success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenListener implements ActionListener {

    private final MatrixWindow viewer;

    FileOpenListener(MatrixWindow viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(decode(""))) {
            File output = viewer.fileDialog.getSelectedFile();
            if (output != null) {
                // The wait cursor is pushed only once a file is chosen, and popped whether or not
                // the save succeeds.
                MainFrame.pushWaitCursor();
                if (viewer.saveToFile(output, viewer.fileDialog.getDialog())) {
                    viewer.fileDialog.setDialogVisible(false);
                }
                MainFrame.popWaitCursor();
            }
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            // Each character is XORed with the key entry at its index modulo five, so index 7 uses
            // the third entry.
            chars[i] ^= (new int[]{0x3f, 0x51, 0x15, 0x65, 0x61})[i % 5];
        }
        return new String(chars);
    }
}
