/*
 * Dispatches menu commands for a ConsolePanel by comparing the action command against fixed
 * strings in order. The first match acts on the panel, its view, ProcessRunner or the main frame,
 * and unmatched commands go to MainFrame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainMenuListener implements ActionListener {

    private final ConsolePanel owner;

    MainMenuListener(ConsolePanel _owner) {
        owner = _owner;
    }

    public void actionPerformed (ActionEvent e) {
        String action = e.getActionCommand();
        if (action.equals(decode(""))) {
            owner.refresh();
        } else if (action.equals(decode(""))) {
            ConsolePanel.getView(owner).setEditable(false);
        } else if (action.equals(decode(""))) {
            ConsolePanel.getView(owner).setEditable(true);
        } else if (action.equals(decode(""))) {
            owner.close();
        } else if (action.equals(decode(""))
                && ConsolePanel.isRunEnabled(owner)) {
            // If run is not enabled this branch is skipped, and the command keeps being compared
            // with later strings, ending at MainFrame if none match.
            ProcessRunner.cancel();
        } else if (action.equals(decode(""))) {
            MainFrame.getInstance2().showFileDialog();
        } else if (action.equals(decode(""))) {
            owner.save();
        } else {
            MainFrame.getInstance2().actionPerformed(e);
        }
    }

    /**
     * XOR-decodes an obfuscated string constant.
     */
    private static String decode (String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key for each character comes from its index modulo 5, so index 5 reuses the case
            // 0 key.
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
