/*
 * Two-column row model: column 0 holds each row's name and column 1 its tree, and the last row is
 * a spare entry row. The model listens to its own change events. Editing a name can delete a row,
 * add a new spare row, or, for named rows, ask the owner's handler to find the matching tree node
 * before the owner refreshes that row.
 */
package app.ui2;

import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class EditableRowModel extends TreeRowModel implements TableModelListener {
    private final VariablePanel owner;

    public EditableRowModel(VariablePanel owner,
                            JTable table,
                            MouseListener mouseListener) {
        // Passing false makes column 1 the tree column and column 0 the title, giving two columns.
        super(table,
              VariablePanel.getSharedRenderer(),
              owner,
              mouseListener,
              false);
        this.owner = owner;
        // Because the model listens to itself, every setValueAt on column 0 returns through
        // tableChanged below.
        addTableModelListener(this);
        rows.add(new TreeWrapper(this));
    }

    /**
     * Overrides the base rule that only the tree column is editable, so the name column accepts
     * typing as well.
     */
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public String getColumnName(int column) {
        if (column == 0) return decodeString("");
        else if (column == 1) return decodeString("");
        else return "";
    }

    public void tableChanged(TableModelEvent event) {
        if (event.getType() != TableModelEvent.UPDATE) return;
        if (event.getColumn() != 0) return;

        int row = event.getFirstRow();

        String title = (String) getValueAt(row, 0);

        // an emptied name removes the row, except for the trailing blank row
        if (title == null || title.equals("")) {
            if (row == getRowCount() - 1) return;

            rows.remove(row);
            fireTableRowsDeleted(row, row);

            return;
        }

        // naming the trailing blank row appends a new blank row
        if (row == getRowCount() - 1) {
            rows.add(new TreeWrapper(this));
            fireTableRowsInserted(row + 1, row + 1);
        }

        if (owner.getHandler() == null) return;

        // Handles every row in the event's range; a single-cell edit has equal first and last
        // rows. Rows whose owner-side name is null are skipped.
        for (int i = event.getFirstRow(); i <= event.getLastRow(); i++) {
            String name = owner.getNameAt(i);

            if (name == null) continue;

            owner.getHandler().findNode((JTree) (getValueAt(i, 1)),
                                       name,
                                       false);
            owner.refreshRow(i);
        }
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so the output is
     * as long as the input.
     */
    private static String decodeString(String param) {
        char[] chars = param.toCharArray();
        char[] result = new char[chars.length];

        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 31;
                    break;
            }
            result[i] = (char) (chars[i] ^ key);
        }

        return new String(result);
    }
}
