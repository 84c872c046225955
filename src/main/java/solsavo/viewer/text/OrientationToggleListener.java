/*
 * Switches StringTableView's split pane between a side-by-side and a stacked layout to follow a
 * toggle button, puts the divider back at the middle, and sets the button's tooltip for the new
 * state.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

class OrientationToggleListener implements ActionListener
{
    private final StringTableView tableView;
    private final JToggleButton toggleButton;

    OrientationToggleListener(StringTableView tableView, JToggleButton toggleButton)
    {
        this.tableView = tableView;
        this.toggleButton = toggleButton;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Selected means HORIZONTAL_SPLIT, with the components left and right; unselected means
        // VERTICAL_SPLIT, with the components top and bottom.
        StringTableView.getSplitPane(tableView).setOrientation(toggleButton.isSelected() ?
                                             JSplitPane.HORIZONTAL_SPLIT :
                                             JSplitPane.VERTICAL_SPLIT);
        // The divider is reset after the orientation change, so the half is measured along the new
        // axis rather than the old one.
        StringTableView.getSplitPane(tableView).setDividerLocation(0.5);

        // The tooltip text is chosen from the button's state after the layout has already been
        // switched.
        if (toggleButton.isSelected())
        {
            toggleButton.setToolTipText(decodeString(""));
        }
        else
        {
            toggleButton.setToolTipText(decodeString(""));
        }
    }

    /**
     * XORs each character with a key chosen by its index mod 5, cycling through five fixed key
     * values.
     */
    private static String decodeString(String str)
    {
        char chars[] = str.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            char c = chars[i];
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = '6';
                    break;
                case 1:
                    key = '@';
                    break;
                case 2:
                    key = 'i';
                    break;
                case 3:
                    key = 'g';
                    break;
                default:
                    key = '_';
                    break;
            }
            chars[i] = ((char)(c ^ key));
        }
        return new String(chars);
    }
}
