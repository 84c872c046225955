/*
 * Adds components to a JDesktopPane as usual. Any component whose runtime class name equals a
 * decoded name is then made invisible and disabled.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JDesktopPane;

class HidingDesktopPane extends JDesktopPane {

    private final MainFrame mainFrame;

    // =========
    // constructor
    // =========

    HidingDesktopPane(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    // =========
    // add
    // =========

    @Override
    public Component add(Component component) {
        // Only the single-argument add is overridden, so components added through other add
        // overloads are not checked.
        Component result = super.add(component);

        if (component.getClass().getName().equals(
                decode(""))) {
            component.setVisible(false);
            component.setEnabled(false);
        }

        return result;
    }

    // =========
    // decoding utility
    // =========

    private static String decode(String str) {

        // Each character is XORed with a five-entry key cycled by index, the same scheme as the
        // other dialogs but with its own key.
        char[] charArr = str.toCharArray();

        final int length = charArr.length;

        for (int i = 0; i < length; ++i) {

            final int[] codeArr = { 88, 69, 30, 59, 123 };

            final int code = codeArr[i%codeArr.length];

            charArr[i] ^= code;
        }

        return new String(charArr);
    }
}
