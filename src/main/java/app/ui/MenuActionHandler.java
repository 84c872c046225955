/*
 * Dispatches menu commands for a TerminalPanel by testing the action command against decoded
 * strings in a fixed order. Each command goes to the panel, its terminal, ProcessRunner or the
 * MainFrame singleton. The first matching branch wins, so reordering can change which handler a
 * command reaches. Commands that match no branch fall through to MainFrame.actionPerformed, which
 * makes the main frame the default handler.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.WrappingTextBuffer;

class MenuActionHandler implements ActionListener {
    private final TerminalPanel host;

    MenuActionHandler(TerminalPanel host) {
        this.host = host;
    }
    
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        // Each branch decodes its literal again on every event; decodeString depends only on its
        // input, so each decode yields the same text.
        if (action.equals(decodeString(""))) {
            host.refresh();
        }
        else if (action.equals(decodeString(""))) {
            // Sends the control character with code 4 to the terminal, with null as the first
            // argument and false as the flag.
            TerminalPanel.terminalOf(host).sendInput(null, (char) 4, false);
        }
        else if (action.equals(decodeString(""))) {
            TerminalPanel.terminalOf(host).reset();
        }
        else if (action.equals(decodeString(""))) {
            TerminalPanel.terminalOf(host).reconnectTerminal();
        }
        else if (action.equals(decodeString(""))) {
            MainFrame.getInstance2().showFileDialog();
        }
        else if (action.equals(decodeString(""))) {
            host.save();
        }
        else if (action.equals(decodeString(""))) {
            // These view-mode numbers are passed unchanged to MainFrame, which interprets them.
            MainFrame.getInstance2().setViewMode(2);
        }
        else if (action.equals(decodeString(""))) {
            MainFrame.getInstance2().setViewMode(3);
        }
        else if (action.startsWith(decodeString("")) || action.equals(decodeString(""))) {
            MainFrame.getInstance2().setViewMode(4);
        }
        else if (action.equals(decodeString(""))) {
            MainFrame.getInstance2().setViewMode(0);
        }
        else if (action.equals(decodeString(""))) {
            // The next two branches switch terminal timestamps off and on.
            TerminalPanel.terminalOf(host).setTimestamps(false);
        }
        else if (action.equals(decodeString(""))) {
            TerminalPanel.terminalOf(host).setTimestamps(true);
        }
        else if (action.equals(decodeString(""))) {
            host.close();
        }
        else if (action.startsWith(decodeString("")) && TerminalPanel.isEnabledOf(host)) {
            ProcessRunner.confirmAndStop(host);
        }
        else if (action.equals(decodeString("")) && TerminalPanel.isEnabledOf(host)) {
            TerminalPanel.terminalOf(host).sendPrefix(WrappingTextBuffer.CONT_PREFIX_BYTES);
        }
        else if (action.equals(decodeString(""))) {
            // Opens a URL fixed in the code through the main frame.
            MainFrame.getInstance2().openUrl(decodeString(""));
        }
        else {
            MainFrame.getInstance2().actionPerformed(event);
        }
    }

    /**
     * Transforms each char by XOR with one of five fixed masks selected by the index modulo 5; the
     * length is preserved.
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
                    mask = 89;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 9;
                    break;
            }
            char xored = (char) (ch ^ mask);
            chars[index] = xored;
        }
        return new String(chars);
    }
}
