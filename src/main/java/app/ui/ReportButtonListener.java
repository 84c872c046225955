/*
 * Handles the error form's two buttons by action command. One sets confirmed and closes the
 * dialog. The other only closes it, leaving confirmed false so ErrorReporter sends nothing. Any
 * other command is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportButtonListener implements ActionListener {

    ReportButtonListener() {
    }

    public void actionPerformed(ActionEvent actionevent) {
        String s = actionevent.getActionCommand();
        if(s.equals(xorString("")))
        {
            // The flag is set before dispose because dispose ends the modal setVisible in
            // ErrorReporter, which then reads it.
            ErrorReporter.setConfirmed(true);
            ErrorReporter.getDialog().dispose();
        } else
        if(s.equals(xorString("")))
            ErrorReporter.getDialog().dispose();
    }

    // Decodes a string masked with a repeating five-value XOR key
    private static String xorString(String s) {
        // Same scheme as ErrorReporter's decoder but with its own five key values.
        char ac[] = s.toCharArray();
        for(int i = 0, j = ac.length; i < j; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 19;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 73;
                break;
            case 3:
                key = 61;
                break;
            default:
                key = 67;
                break;
            }
            ac[i] ^= key;
        }

        return new String(ac);
    }
}
