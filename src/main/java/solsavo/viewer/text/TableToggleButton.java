/*
 * A toggle button that reports StringTableView's shared border on every getBorder call, in place
 * of any border set on it.
 */
package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class TableToggleButton extends JToggleButton
{
    private final StringTableView tableView;

    TableToggleButton(StringTableView tableView)
    {
        this.tableView = tableView;
    }

    @Override
    public Border getBorder()
    {
        return StringTableView.getSharedBorder();
    }
}
