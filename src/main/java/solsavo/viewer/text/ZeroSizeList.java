/*
 * A list whose preferred and minimum sizes are both StringListView's shared zeroDimension_, so it
 * adds nothing to the size its container requests.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListModel;

class ZeroSizeList extends JList
{
    private final StringListView listView;

    ZeroSizeList(StringListView listView, ListModel listModel)
    {
        super(listModel);
        this.listView = listView;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return StringListView.zeroDimension_;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return StringListView.zeroDimension_;
    }
}
