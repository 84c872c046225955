/*
 * Shows a modal dialog that reads one integer from a text field and returns it to the caller of
 * askValue, or -1 when no value was accepted. askValue picks the constructor that matches the
 * owning window's type. Both constructors share buildUi, and setVisible blocks until
 * actionPerformed or the window close disposes the dialog. The result field is the only state
 * passed from the button handler back to askValue, and each failed range check resets it to -1.
 */
package app.ui2;

import app.ui.CenteredDialog;
import app.ui.Dialogs2;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Dialog asking for an integer between 0 and a given maximum.
 */
public class IntInputDialog extends CenteredDialog implements ActionListener
{
    private JTextField valueField;
    /**
     * -1 means no accepted value; askValue returns whatever is left here once the dialog is gone,
     * including after a window close.
     */
    private int result = -1;
    private int maxValue;

    /**
     * Show the dialog.
     * @return the entered value, or -1 if cancelled.
     */
    public static int askValue (Component parent, int maxIndex)
    {
        // Any owner that is not a JFrame is cast to JDialog, so the owning window must be one of
        // the two.
        Window parentFrame = Dialogs2.getOwningWindow(parent);
        IntInputDialog dialog;
        if (parentFrame instanceof JFrame)
            dialog = new IntInputDialog((JFrame)parentFrame, maxIndex);
        else
            dialog = new IntInputDialog((JDialog)parentFrame, maxIndex);
        dialog.setLocationRelativeTo(parent);

        dialog.setVisible(true); // nothing here happens until dialog closes
        return dialog.result;
    }

    private IntInputDialog (JFrame parent, int maxIndex)
    {
        // The true argument makes the dialog modal, which is what lets askValue wait inside
        // setVisible and then read result.
        super(parent, true);
        buildUi(maxIndex);
    }

    private IntInputDialog (JDialog parent, int maxIndex)
    {
        super(parent, true);
        buildUi(maxIndex);
    }

    private void buildUi (int maxIndex)
    {
        // Upper bound read by actionPerformed; the lower bound is fixed at 0.
        maxValue = maxIndex;

        setTitle(decode(""));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        GBLPanel basePanel = new GBLPanel();
        getContentPane().add(basePanel);

        basePanel.addLabel(decode("") + maxValue + decode(""),
                34305);
        valueField = new JTextField();
        basePanel.add(valueField, 3);
        basePanel.addButtonPanel(decode(""),
                decode(""),
                515, this);
        pack();
    }

    public void actionPerformed (ActionEvent evt)
    {
        String cmd = evt.getActionCommand();
        if (cmd.equals(decode("")))
        {
            // The first command parses the field; a parse failure shows a message and returns,
            // leaving the dialog open for another try.
            String text = valueField.getText();
            try
            {
                result = Integer.parseInt(text);
            }
            catch (NumberFormatException nfe)
            {
                Dialogs2.showMessage(decode("") + text + decode(""));
                return;
            }
            // Bounds are inclusive: with a maximum of 5, entries 0 through 5 dispose the dialog,
            // while -3 or 6 show a message, reset result to -1 and keep the dialog open.
            if (result < 0)
            {
                Dialogs2.showMessage(decode(""));
                result = -1;
                return;
            }
            if (result > maxValue)
            {
                Dialogs2.showMessage(decode(""));
                result = -1;
                return;
            }

            // otherwise, success
            dispose();
        }
        else if (cmd.equals(decode("")))
        {
            // The second command abandons input, so askValue sees -1 even if an earlier entry was
            // parsed.
            result = -1;
            dispose();
        }
    }

    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5, so index 7
     * uses the key of index 2. Applying it twice restores the input.
     */
    private static String decode (String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
