/*
 * Keeps StringTableView's row offset in step with an adjustable. When a new value differs from the
 * stored offset, it saves the value, recomputes the row header width, repaints the row header
 * table and asks the init data to update. Equal values return early and do nothing.
 */
package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class TableScrollListener implements AdjustmentListener
{
    private final StringTableView tableView;

    TableScrollListener(StringTableView tableView)
    {
        this.tableView = tableView;
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        int newValue = event.getValue();
        if (newValue == StringTableView.getRowOffsetOf(tableView))
        {
            // no change
            return;
        }

        // save new scroll position
        StringTableView.setRowOffset(tableView, newValue);

        tableView.setRowHeaderWidth();

        // display changes
        StringTableView.getRowHeaderTable(tableView).repaint();
        StringTableView.getInitData(tableView).update();
    }
}
