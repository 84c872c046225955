/*
 * A text field whose width comes from a column count and which reports its preferred size as both
 * its minimum and its maximum.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JTextField;

class TableColumnsField extends JTextField
{
    private final StringTableView tableView;

    TableColumnsField(StringTableView tableView, int columns)
    {
        super(columns);
        this.tableView = tableView;
    }

    /*
        keeps the field at its preferred size in layouts.
     */
    @Override
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    /**
     * The same rule applies to the minimum, so a crowded container cannot shrink the field below
     * its preferred width.
     */
    @Override
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }
}
