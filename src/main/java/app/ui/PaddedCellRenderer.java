package app.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class PaddedCellRenderer extends DefaultTableCellRenderer {
    
    // fields
    private Border paddingBorder;
    
    /**
     * Creates a padded cell renderer.
     */
    public PaddedCellRenderer() {
        updatePadding();    
    }
    
    /**
     * Gets a table cell component.
     * @param table the table object
     * @param value the value object
     * @param isSelected <code>true</code> for a selected cell
     * @param hasFocus <code>true</code> if the cell has focus
     * @param row the row number
     * @param column the column number
     * @return the component instance
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setBorder(paddingBorder);
        setHorizontalAlignment(column == 2 ? DefaultTableCellRenderer.RIGHT : DefaultTableCellRenderer.LEFT);
        return this;
    }
    
    /**
     * Updates the UI.
     */
    public void updateUI() {
        super.updateUI();
        updatePadding();
    }
    
    // internal method for updating padding
    private void updatePadding() {
        int size = (getFontMetrics(getFont()).getHeight() + 2) / 3;
        paddingBorder = BorderFactory.createEmptyBorder(0, size, 0, size);
    }
    
}
