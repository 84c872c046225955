/*
 * Passes column selection changes of a table column model to a StringTableView by calling its
 * selectionChanged_ with the same event. Column additions, removals, moves and margin changes
 * reach this listener and are dropped.
 */
package solsavo.viewer.text;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class ColumnModelChangeListener implements TableColumnModelListener
{
    private final StringTableView tableView;

    ColumnModelChangeListener(StringTableView tableView)
    {
        this.tableView = tableView;
    }

    public void columnSelectionChanged(ListSelectionEvent event)
    {
        // The event goes on unchanged, so the view sees the index range and adjusting flag the
        // column model reported.
        tableView.selectionChanged_(event);
    }

    // only a change of the selected column concerns the view

    public void columnAdded(TableColumnModelEvent event)
    {
    }

    public void columnRemoved(TableColumnModelEvent event)
    {
    }

    public void columnMoved(TableColumnModelEvent event)
    {
    }

    public void columnMarginChanged(ChangeEvent event)
    {
    }
}
