/*
 * Fixed-width column sized to the widest preferred width among the trees in its model column.
 * Minimum, maximum and preferred width all return that value, and the user cannot resize it.
 */
package app.ui2;

import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

class MaxWidthColumn extends TableColumn {
    private final EditableTable table;

    public MaxWidthColumn(EditableTable table, int index) {
        super(index);
        this.table = table;
    }

    public int getMaxWidth() {
        return getPreferredWidth();
    }

    public int getMinWidth() {
        return getPreferredWidth();
    }

    /**
     * While any header column is being dragged, the current width is kept so the column does not
     * change size mid-drag. Otherwise every row's cell must be a JTree: widths 120 and 85 give
     * 120, and an empty table gives 0.
     */
    public int getPreferredWidth() {
        // if in a drag operation
        if (table.getTableHeader().getResizingColumn() != null) {
            return getWidth();
        }

        int currentMax = 0;

        int modelColumn = getModelIndex();
        TableModel model = table.getModel();

        for (int i = 0; i < table.getRowCount(); i++) {
            JTree tree = (JTree) model.getValueAt(i, modelColumn);
            int width = tree.getPreferredSize().width;

            if (width > currentMax) currentMax = width;
        }

        return currentMax;
    }

    public boolean getResizable() {
        return false;
    }
}
