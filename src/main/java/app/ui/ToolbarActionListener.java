/*
 * Converts its WindowHandle between external and internal form depending on which of two action
 * commands arrives; any other command is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {

    private final WindowHandle target;

    ToolbarActionListener(WindowHandle _target) {
        target = _target;
    }

    public void actionPerformed (ActionEvent e) {
        String action = e.getActionCommand();
        // The two constants are decoded again on every event rather than cached.
        if (action.equals(decode(""))) {
            target.convertToExternal();
        } else if (action.equals(decode(""))) {
            target.convertToInternal();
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
            // The key for a character is chosen by its index modulo 5; index 4 falls to the
            // default key.
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
