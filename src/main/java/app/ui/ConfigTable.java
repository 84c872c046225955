package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * A table of Configurable rows: a check box column for the active
 * flag, then the items.
 */
public class ConfigTable extends JTable {

    // sizes the check box column
    private JCheckBox checkBox;

    public ConfigTable(boolean showExtraColumn, String[] columnNames) {
        super(new RowTableModel(showExtraColumn, columnNames));
        checkBox = new JCheckBox();
        // Columns are not created from the model, so a model change does not undo the column set
        // up below.
        setAutoCreateColumnsFromModel(false);
        TableColumnModel columns = getColumnModel();
        // The default column of model column 0 is replaced by an AutoWidthColumn. addColumn puts
        // it last, so it is moved back to the front.
        columns.removeColumn(columns.getColumn(0));
        columns.addColumn(new AutoWidthColumn(this, 0));
        columns.moveColumn(columns.getColumnCount() - 1, 0);
    }

    /** @return the item of the selected row, or null if no row is selected */
    public Object getSelectedItem() {
        int row = getSelectedRow();
        if (row < 0)
            return null;
        return ((RowTableModel) getModel()).getItem(row);
    }

    static JCheckBox getCheckBox(ConfigTable table) {
        return table.checkBox;
    }
}
