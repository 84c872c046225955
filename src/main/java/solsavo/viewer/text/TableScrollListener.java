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
        if (newValue == StringTableView.getRowPosition(tableView))
        {
            // no change
            return;
        }

        // save new scroll position
        StringTableView.setRowPosition(tableView, newValue);

        tableView.setRowHeaderWidth();

        // display changes
        StringTableView.getRowHeader(tableView).repaint();
        StringTableView.getDisplay(tableView).update();
    }
}
