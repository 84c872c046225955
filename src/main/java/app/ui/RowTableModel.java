package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {
    
    // fields
    private List rows = new ArrayList();
    private boolean showExtraColumn;
    private String[] columnNames;
    
    // cached column classes, loaded on first use in getColumnClass
    static Class booleanClass;
    static Class itemClass;
    
    /**
     * Constructs a table model.
     * @param showExtraColumn <code>true</code> if the model has a third column
     * @param columnNames optional array of strings used to name the columns
     */
    public RowTableModel(boolean showExtraColumn, String[] columnNames) {
        
        this.showExtraColumn = showExtraColumn;
        this.columnNames = columnNames;
    }
    
    
    /**
     * Gets the number of rows.
     * @return the count of rows in the model
     */
    public int getRowCount() {
        
        return rows.size();
    }
    
    /**
     * Gets the number of columns.
     * @return the count of columns in the model
     */
    public int getColumnCount() {
        
        return showExtraColumn ? 3 : 2;
    }
    
    /**
     * Returns the type of contents in a column.
     * @param column the column number
     * @return the class of the values in the column
     */
    public Class getColumnClass(int column) {
        
        // handle different class types
        if (column == 0) {
            return booleanClass == null ? (booleanClass = loadClass(xorDecode(""))) : booleanClass; 
        }
        else {
            return itemClass == null ? (itemClass = loadClass(xorDecode(""))) : itemClass; 
        }
    }
    
    /**
     * Indicates whether a cell can be edited.
     * @param row the row number
     * @param column the column number
     * @return true if and only if the cell is editable
     */
    public boolean isCellEditable(int row, int column) {
        
        return column == 0;
    }
    
    /**
     * Gets an item object from the model.
     * @param row the row number
     * @return the item object located a row
     */
    public Object getItem(int row) {
        
        return getValueAt(row, 1);
    }
    
    /**
     * Gets a value object from the model.
     * @param row the row number
     * @param column the column number
     * @return the object located at the row and column
     */
    public Object getValueAt(int row, int column) {
        
        Configurable item = (Configurable) rows.get(row);
        
        if (column == 0) {
            return new Boolean(item.isActive());
        }
        else {
            return item;
        }
    }
    
    /**
     * Sets a value object in the model.
     * @param value the value object
     * @param row the row number
     * @param column the column number
     */
    public void setValueAt(Object value, int row, int column) {
        
        if (column == 0) {
            Configurable item = (Configurable) rows.get(row);
            item.setActive(((Boolean) value).booleanValue());
            
            // notify the item columns of the change
            fireTableCellUpdated(row, 1);
            
            if (showExtraColumn) {
                fireTableCellUpdated(row, 2);
            }
        }
        else {
            rows.set(row, value);
        }
    }
    
    /**
     * Moves the contents of a row.
     * @param sourceRow the source row
     * @param targetRow the destination row
     */
    public void moveRow(int sourceRow, int targetRow) {
        
        Object temp = rows.remove(sourceRow);
        if (targetRow > sourceRow) {
            --targetRow;
        }
        rows.add(targetRow, temp);
        fireTableDataChanged();
    }
    
    /**
     * Adds an item to the model.
     * @param item the item object
     */
    public void addItem(Object item) {
        
        int n = rows.size();
        rows.add(item);
        fireTableRowsInserted(n, n);
    }
    
    /**
     * Removes an item (by row) from the model.
     * @param row the row number
     */
    public void removeRow(int row) {
        
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }
    
    /**
     * Removes an item (by object) from the model.
     * @param item the item object
     */
    public void removeItem(Object item) {
        
        int row = rows.indexOf(item);
        if (row >= 0) {
            removeRow(row);
        }
    }
    
    /**
     * Removes all rows.
     */
    public void clearRows() {
        
        rows.clear();
        fireTableDataChanged();
    }
    
    /**
     * Gets the model data rows.
     * @return the array of data rows as objects
     */
    public Object[] getRows() {
        
        return rows.toArray();
    }
    
    /**
     * Gets the column name.
     * @param column the column number
     * @return the column name
     */
    public String getColumnName(int column) {
        
        return columnNames == null ? "" : columnNames[column];
    }
    
    /**
     * Loads a class object.
     */
    static Class loadClass(String name) {
        
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static String xorDecode(String param) {
        char[] c = param.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            switch (i % 5) {
                case 0: c[i]=(char)(c[i]^0x3b);break;
                case 1: c[i]=(char)(c[i]^0x5d);break;
                case 2: c[i]=(char)(c[i]^0x35);break;
                case 3: c[i]=(char)(c[i]^0x19);break;
                default: c[i]=(char)(c[i]^0x56);break;
            }
        }
        return new String(c);
    }
    
}
