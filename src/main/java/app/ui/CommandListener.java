/*
 * Swing action listener tied to a MainFrame. When an event's command string matches a decoded
 * constant, it casts the right-hand selection's pending value to a TreePath array and passes it to
 * MainFrame.handlePaths; it ignores every other command.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class CommandListener implements ActionListener {

    private final MainFrame panel;

    CommandListener(MainFrame panel) {
        this.panel = panel;
    }

    /* Delegates to corresponding listener command. */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(decodeString(""))) { // $NON-NLS-1$
            MainFrame.handlePaths(panel, (TreePath[]) (MainFrame.getRightSelection(panel).pending));
        }// if
    }

    private static String decodeString(String string) {
        char[] buf = string.toCharArray();
        for (int i = 0, len = buf.length; i < len; i++) {
            // Each character is XORed with one of five key values chosen by its index modulo 5, so
            // running the routine twice gives back the input.
            buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 'Y' : (i % 5 == 1) ? 'r' : (i % 5 == 2) ? '\f' : (i % 5 == 3) ? 22 : 'U'));
        }
        return new String(buf);
    }
}// class
