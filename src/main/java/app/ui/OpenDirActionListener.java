/*
 * Handles the frame's extract chooser, acting only on the command it matches. It passes the
 * selected target file to the frame's extractSelectedFrom, together with a boolean that tells
 * whether the chooser's selected command matches a second string. The chooser is hidden only when
 * extraction reports success. No selection, or a failed extraction, leaves it open.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenDirActionListener
        implements ActionListener
{
    private final JarViewerFrame owner;

    OpenDirActionListener(JarViewerFrame p_owner)
    {
        owner = p_owner;
    }

    public void actionPerformed(ActionEvent p_event)
    {
        if (p_event.getActionCommand().equals(decode("")))
        {
            File file = JarViewerFrame.getExtractChooser(owner).getSelectedFile();

            if (file == null)
            {
                return;
            }
            // The boolean argument is read from the chooser's current command at the moment of
            // confirmation, not when the chooser was opened.
            if (!JarViewerFrame.extractSelectedFrom(owner, file, JarViewerFrame.getExtractChooser(owner).getSelectedCommand().equals(decode(""))))
            {
                return;
            }
            JarViewerFrame.getExtractChooser(owner).setDialogVisible(false);
        }
    }

    // Reverses the per-character XOR applied to the obfuscated string literals
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++) {
          int index = i % 5;
          chars[i] = (char)(chars[i] ^ (index == 4 ? 104 : index == 3 ? 45 : index == 2 ? 106 : index == 1 ? 57 : 66));
        }
        return new String(chars);
    }
}
