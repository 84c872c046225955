/*
 * Table cell renderer that draws the default label and then aligns its content to the top, so text
 * in rows made tall by their trees sits at the top rather than in the middle.
 */
package app.ui2;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TopAlignedCellRenderer extends DefaultTableCellRenderer {
    private final VariablePanel owner;

    TopAlignedCellRenderer(VariablePanel owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        super.getTableCellRendererComponent(table, value, isSelected,
                                            hasFocus, row, column);
        setVerticalAlignment(TOP);
        return this;
    }
}
