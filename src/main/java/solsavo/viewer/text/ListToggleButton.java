/*
 * A toggle button that reports StringListView's compound border on every getBorder call, in place
 * of any border set on it.
 */
package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class ListToggleButton extends JToggleButton
{
    private final StringListView listView;

    ListToggleButton(StringListView listView)
    {
        this.listView = listView;
    }

    @Override
    public Border getBorder()
    {
        return StringListView.getCompoundBorder();
    }
}
