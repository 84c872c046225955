/*
 * Forwards every list selection event, including those whose value is still adjusting, unchanged
 * to the StringTableView's selectionChanged_ method.
 */
package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener
{
    private final StringTableView tableView;

    TableSelectionListener(StringTableView tableView)
    {
        this.tableView = tableView;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        tableView.selectionChanged_(event);
    }
}
