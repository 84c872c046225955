/*
 * Applies a style setting chosen by the ending of the action command, parsing the value out of the
 * same command string.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SuffixActionListener implements ActionListener {

    public void actionPerformed (ActionEvent e) {
        String action = e.getActionCommand();
        // Suffixes are tested in order, so a command is routed by the first suffix it ends with.
        if (action.endsWith(decode(""))) {
            WindowHandle.setViewMode(WindowHandle.parseStyleValue(action));
        } else if (action.endsWith(decode(""))) {
            WindowHandle.setMenuStyle(WindowHandle.parseStyleValue(action));
        } else if (action.endsWith(decode(""))) {
            WindowHandle.setToolbarStyle(WindowHandle.parseStyleValue(action));
        } else {
            // Any command matching none of the suffixes is treated as a frame style and parsed
            // with parseMenuStyle, not parseStyleValue.
            WindowHandle.setFrameStyle(WindowHandle.parseMenuStyle(action));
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
            // Keys repeat every five characters, chosen by index modulo 5.
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
