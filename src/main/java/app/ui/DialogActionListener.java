/*
 * Action handler for a FileNameDialog that rewrites the dialog's second option box each time it
 * fires. It picks that box's text and tooltip according to whether the first option box is
 * selected. It reads both boxes through the dialog's static accessors and keeps only its owner, so
 * it only works when registered on a component of that same dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener
        implements ActionListener
{
    private final FileNameDialog owner;

    DialogActionListener(FileNameDialog p_owner)
    {
        owner = p_owner;
    }

    public void actionPerformed(ActionEvent p_event)
    {
        // The branch follows the checkbox state at the moment of the event; each branch sets the
        // text and the tooltip together, so the two always come from the same branch.
        if (FileNameDialog.getFirstOptionBox(owner).isSelected())
        {
            FileNameDialog.getSecondOptionBox(owner).setText(decode(""));
            FileNameDialog.getSecondOptionBox(owner).setToolTipText(decode(""));
        }
        else
        {
            FileNameDialog.getSecondOptionBox(owner).setText(decode(""));
            FileNameDialog.getSecondOptionBox(owner).setToolTipText(decode(""));
        }
    }
    
      // Reverses the per-character XOR applied to the obfuscated string literals
      private static String decode(String str)
      {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++) {
          int index = i % 5;
          chars[i] = (char)(chars[i] ^ (index == 4 ? 49 : index == 3 ? 13 : index == 2 ? 9 : index == 1 ? 113 : 114));
        }
        return new String(chars);
      }
}
