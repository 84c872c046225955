/*
 * A cell renderer for a StringTableView's data table that highlights only the single selected cell
 * rather than the whole selected row.
 */
package solsavo.viewer.text;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StringTableView$TCRenderer extends DefaultTableCellRenderer {
    private final StringTableView owner;

    public StringTableView$TCRenderer(StringTableView view) {
        this.owner = view;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        boolean selectedCell = isSelected;

        // Row selection marks every cell in the row as selected, so cells outside the data table's
        // selected column are drawn as unselected.
        if (isSelected && column != StringTableView.getDataTable(owner).getSelectedColumn()) {
            selectedCell = false;
        }

        super.getTableCellRendererComponent(table, value, selectedCell, hasFocus, row, column);

        // DefaultTableCellRenderer is itself the label that paints the cell, so the configured
        // renderer is returned.
        return this;
    }
}
