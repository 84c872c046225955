/*
 * A read-only table that asks for zero preferred and minimum size and gives every row the
 * preferred height of a label. The label is created on first use and refreshed with the table's
 * look and feel, so a change of look and feel can change the row height.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

class ZeroSizeTable extends JTable
{
    private final StringTableView tableView;
    /**
     * Stays null until getRowHeight first runs.
     */
    private JLabel measureLabel;

    ZeroSizeTable(StringTableView tableView, TableModel tableModel)
    {
         super(tableModel);
         this.tableView = tableView;
    }

    @Override
    public Dimension getPreferredSize()
    {
         return StringTableView.zeroDimension_;
    }

    @Override
    public Dimension getMinimumSize()
    {
         return StringTableView.zeroDimension_;
    }

    /**
     * Refuses editing for every cell, whatever the model allows.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int mColIndex)
    {
        return false;
    }

    @Override
    public int getRowHeight()
    {
        if (measureLabel == null)
        {
            measureLabel = new JLabel(decodeString(""));
        }

        // Math.max keeps the height at least 1, even if the label measures 0.
        return Math.max(1, measureLabel.getPreferredSize().height);
    }

    @Override
    public int getRowHeight(int row)
    {
        // ignores row
        return getRowHeight();
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // JTable's constructor calls updateUI while measureLabel is still null, so this check is
        // needed then.
        if (measureLabel != null)
        {
            measureLabel.updateUI();
        }
    }

    /**
     * XORs each character with a key chosen by its index mod 5, cycling through five fixed key
     * values.
     */
    private static String decodeString(String str)
    {
        char chars[] = str.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            char c = chars[i];
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 's';
                    break;
                case 1:
                    key = '5';
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = '!';
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = ((char)(c ^ key));
        }
        return new String(chars);
    }
}
