/*
 * Handles the main frame's open-file chooser, acting only on the command it matches. It resolves
 * the selected file through ShortcutResolver and hands the result to the frame's openJarFile. The
 * chooser is hidden only when opening succeeds; a null resolution or a failed open returns early
 * and leaves it visible.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ImportActionListener
        implements ActionListener
{
    private final JarViewerFrame owner;

    ImportActionListener(JarViewerFrame p_owner)
    {
        owner = p_owner;
    }

    public void actionPerformed(ActionEvent p_event)
    {
        if (p_event.getActionCommand().equals(decode("")))
        {
            File file = JarViewerFrame.getOpenChooser(owner).getSelectedFile();

            // The resolved file replaces the raw selection, so openJarFile receives the resolver's
            // result.
            if ((file = ShortcutResolver.resolve(file)) == null)
            {
                return;
            }
            if (!owner.openJarFile(file))
            {
                return;
            }
            JarViewerFrame.getOpenChooser(owner).setDialogVisible(false);
        }
    }

    // Reverses the per-character XOR applied to the obfuscated string literals
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++) {
          int index = i % 5;
          chars[i] = (char)(chars[i] ^ (index == 4 ? 36 : index == 3 ? 94 : index == 2 ? 70 : index == 1 ? 81 : 3));
        }
        return new String(chars);
    }
}
