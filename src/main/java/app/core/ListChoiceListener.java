/*
 * Handles the choice dialog's action. When the command matches a fixed decoded string, the
 * selected entry is matched by prefix to choice 1, 2 or 3, and that choice goes with the
 * transferable and the replace flag to the codec. The dialog is then hidden, and any other command
 * only hides it.
 */
package app.core;

import app.ui.CenteredDialog;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

// 处理列表选择的监听器
class ListChoiceListener implements ActionListener {
    private final JList choiceList;
    private final Transferable transferable;
    private final boolean replace;
    private final CenteredDialog dialog;
    private final ByteCodec byteCodec;

    ListChoiceListener(ByteCodec byteCodec, JList choiceList,
                       Transferable transferable, boolean replace,
                       CenteredDialog dialog) {
        this.byteCodec = byteCodec;
        this.choiceList = choiceList;
        this.transferable = transferable;
        this.replace = replace;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Only this command applies a choice; every other command skips straight to hiding the
        // dialog.
        if (e.getActionCommand().equals(decodeString(""))) {
            String selectedItem = (String) choiceList.getSelectedValue();
            // With nothing selected, the method returns before the dialog is hidden, so the dialog
            // stays open.
            if (selectedItem == null) {
                return;
            }

            // Prefixes are tested in order and the first match wins. An entry that matches none of
            // them applies nothing but still closes the dialog.
            if (selectedItem.startsWith("")) {
                ByteCodec.applyChoice(byteCodec, transferable, 1, replace);
            } else if (selectedItem.startsWith("")) {
                ByteCodec.applyChoice(byteCodec, transferable, 2, replace);
            } else if (selectedItem.startsWith("")) {
                ByteCodec.applyChoice(byteCodec, transferable, 3, replace);
            }
        }
        dialog.setVisible(false);
    }

    /**
     * XORs each character with one of five keys picked by its position modulo 5. The string keeps
     * its length, and applying the method twice restores the input.
     */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int keyIndex = i % 5;
            char c = chars[i];
            int key;

            switch (keyIndex) {
                case 0:
                    key = 0112;
                    break;
                case 1:
                    key = 070;
                    break;
                case 2:
                    key = 07;
                    break;
                case 3:
                    key = 0172;
                    break;
                default:
                    key = 0102;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
