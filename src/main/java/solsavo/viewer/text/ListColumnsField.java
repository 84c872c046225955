/*
 * A text field whose width comes from a column count and which reports its preferred size as its
 * maximum and also as its minimum.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JTextField;

class ListColumnsField extends JTextField
{
    private final StringListView listView;

    ListColumnsField(StringListView listView, int columns)
    {
        super(columns);
        this.listView = listView;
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
