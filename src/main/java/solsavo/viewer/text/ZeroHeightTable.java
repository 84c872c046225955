/*
 * A table that asks layouts for no height while keeping its computed width, and whose rows take
 * their height from the view's data table, so both tables have rows of the same size.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ZeroHeightTable extends JTable
{
    private final StringTableView tableView;

    ZeroHeightTable(StringTableView tableView, TableModel tableModel)
    {
        super(tableModel);
        this.tableView = tableView;
    }


    @Override
    public Dimension getPreferredSize()
    {
        // Only the height of super's result is zeroed, so the width JTable computes from its
        // columns is kept.
        Dimension pref = super.getPreferredSize();
        pref.height = 0;
        return pref;
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension pref = super.getMinimumSize();
        pref.height = 0;
        return pref;
    }

    @Override
    public int getRowHeight()
    {
        // Every row height is delegated to the data table, so a change there carries over here.
        return StringTableView.getDataTable(tableView).getRowHeight();
    }

    @Override
    public int getRowHeight(int row)
    {
        // ignores row
        return getRowHeight();
    }

}
