/*
 * Switches a StringListView's split pane between side-by-side and stacked panes when a toggle
 * button fires. It then splits the space in half again and sets a tooltip that depends on the
 * toggle state.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

class SplitOrientationListener implements ActionListener {
    private final JToggleButton toggle;
    private final StringListView listView;

    SplitOrientationListener(StringListView listView, JToggleButton toggle) {
        this.listView = listView;
        this.toggle = toggle;
    }

    public void actionPerformed(ActionEvent event) {
        // A selected toggle gives HORIZONTAL_SPLIT, with the panes left and right; an unselected
        // one gives VERTICAL_SPLIT, with the panes top and bottom.
        StringListView.getSplitPane(listView).setOrientation(
                (toggle.isSelected() ? JSplitPane.HORIZONTAL_SPLIT :
                JSplitPane.VERTICAL_SPLIT));

        // The proportional location is applied again after each orientation change, so the two
        // panes share the new layout's space evenly.
        StringListView.getSplitPane(listView).setDividerLocation(0.5);

        if (toggle.isSelected()) {
            toggle.setToolTipText(decode(""));
        } else {
            toggle.setToolTipText(decode(""));
        }
    }

    // undoes the XOR scrambling of string constants
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys, chosen by its position modulo 5. Because XOR
        // is its own inverse, running the result through the same keys gives back the input. The
        // output always has the input's length.
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; ++i) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 21;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }
}
