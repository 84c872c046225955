/*
 * Renders the row header column of a StringTableView. Each cell shows the row's absolute index,
 * which is the view's row offset plus the visible row number, drawn in the table header's style.
 */
package solsavo.viewer.text;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StringTableView$RowHeaderRenderer implements TableCellRenderer {
    private final StringTableView owner;

    public StringTableView$RowHeaderRenderer(StringTableView view) {
        this.owner = view;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // With a row offset of 40, visible row 0 shows 40 and row 3 shows 43. The cell's own value
        // is ignored.
        String text = String.valueOf(StringTableView.getRowOffsetOf(owner) + row);
        // Passing false for selection and focus keeps header cells looking the same whatever is
        // selected.
        Component component = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, text, false, false, row, column);
        return component;
    }
}
