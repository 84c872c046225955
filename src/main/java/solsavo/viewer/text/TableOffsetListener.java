/*
 * Keeps StringTableView's column offset in step with an adjustable. When a new value differs from
 * the stored offset, it saves the value, refreshes the column headers and asks the init data to
 * update the display; events that repeat the current offset return at once.
 */
package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class TableOffsetListener implements AdjustmentListener
{
    private final StringTableView tableView;

    TableOffsetListener(StringTableView tableView)
    {
        this.tableView = tableView;
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        int newValue = event.getValue();
        if (newValue == StringTableView.getColumnOffsetOf(tableView))
        {
            // no change
            return;
        }

        // save new scroll position
        StringTableView.setColumnOffset(tableView, newValue);

        StringTableView.refreshColumnHeaders(tableView);

        // now display may need to change
        StringTableView.getInitData(tableView).update();
    }
}
