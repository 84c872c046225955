/*
 * Handles action events from the settings dialog's file chooser, ignoring every command except the
 * one it matches. On that command it copies the chosen file's absolute path into the dialog's path
 * list editor and asks the dialog to refresh its file list. It then hides the chooser.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooseListener
        implements ActionListener
{
    private final SettingsDialog2 owner;

    FileChooseListener(SettingsDialog2 p_owner)
    {
        owner = p_owner;
    }

    public void actionPerformed(ActionEvent p_event)
    {
        if (p_event.getActionCommand().equals(decode("")))
        {
            File file = SettingsDialog2.getFileChooser(owner).getSelectedFile();

            // With no selected file nothing changes and the chooser stays visible.
            if (file == null)
            {
                return;
            }

            SettingsDialog2.getPathList(owner).setEditorText(file.getAbsolutePath());
            // The steps run in a fixed order: the editor text is set first, the file list is
            // refreshed second, and the chooser is hidden last.
            SettingsDialog2.invokeRefreshFileList(owner);
            SettingsDialog2.getFileChooser(owner).setDialogVisible(false);
        }
    }

    // Reverses the per-character XOR applied to the obfuscated string literals
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++) {
          int index = i % 5;
          chars[i] = (char)(chars[i] ^ (index == 4 ? 83 : index == 3 ? 49 : index == 2 ? 123 : index == 1 ? 59 : 99));
        }
        return new String(chars);
    }
}
