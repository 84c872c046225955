/*
 * Abstract table model whose rows are TreeWrapper entries, each pairing a title with a tree, kept
 * in the protected rows list that subclasses edit directly. The editableName flag fixes the
 * layout: true gives one column of trees, false gives titles in column 0 and trees in column 1.
 * Every method that changes rows fires the matching table event, so views and self-listening
 * subclasses stay in step. The renderer, settings and mouse listener are only stored here and
 * exposed through static accessors.
 */
package app.ui2;

import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeCellRenderer;

public abstract class TreeRowModel extends AbstractTableModel {
    /**
     * Index of the tree column, 0 or 1; the column count is always this plus one.
     */
    private int editableColumn;
    protected ArrayList rows = new ArrayList();
    protected JTable table;
    private TreeCellRenderer renderer;
    private SelectionSource settings;
    private MouseListener listener;

    public TreeRowModel(JTable table,
                        TreeCellRenderer renderer,
                        SelectionSource settings,
                        MouseListener listener,
                        boolean editableName) {
        this.table = table;
        this.settings = settings;
        this.renderer = renderer;
        this.listener = listener;
        editableColumn = editableName ? 0 : 1;
    }

    /**
     * Any column other than the tree column yields the title; a row index past the list's end
     * throws.
     */
    public Object getValueAt(int row, int column) {
        TreeWrapper wrapper = (TreeWrapper) rows.get(row);

        if (column != editableColumn) {
            return wrapper.title;
        }
        else {
            return wrapper.tree;
        }
    }

    public String getRowName(int row) {
        return ((TreeWrapper) rows.get(row)).title;
    }

    /**
     * Rows at or past the end are ignored. On the title column the value must be a String and is
     * stored. On the tree column nothing is stored and only the update event fires, so listeners
     * still learn of the edit.
     */
    public void setValueAt(Object aValue, int row, int column) {
        if (row >= rows.size()) return;

        if (column != editableColumn) {
            ((TreeWrapper) rows.get(row)).title = (String) aValue;
            fireTableCellUpdated(row, column);
        }
        else {
            fireTableCellUpdated(row, column);
        }
    }

    /**
     * varName must be a String. The new row goes at the end: with three rows before the call, the
     * insert event names row 3.
     */
    public JTree addRow(Object varName, Object userObject) {
        TreeWrapper treeWrapper = new TreeWrapper(this, (String) varName, userObject);
        rows.add(treeWrapper);

        int index = rows.size() - 1;
        fireTableRowsInserted(index, index);
        return treeWrapper.tree;
    }

    public void removeRows(int[] indices) {
        removeRowsIndexed(indices, false);
    }

    /**
     * Removes from the last listed index backwards, so each removal leaves the smaller pending
     * indices valid; this needs ascending indices. skipLast drops the final listed index only when
     * the array is as long as the table: with four rows and {0, 1, 2, 3} it removes 2, 1 and 0 and
     * keeps row 3. One structure-changed event covers the whole removal.
     */
    public void removeRowsIndexed(int[] indices, boolean skipLast) {
        int i = indices.length - 1;

        if (skipLast && i == getRowCount() - 1) --i;

        for (; i >= 0; --i) {
            rows.remove(indices[i]);
        }

        fireTableStructureChanged();
    }

    public void clearRows() {
        clearRowsMaybeKeepLast(false);
    }

    /**
     * Deletes from the end down to row 0, firing one event per row. With skipLast the last row
     * survives: from three rows it removes rows 1 and 0, and the former row 2 becomes row 0. An
     * empty table is left untouched.
     */
    public void clearRowsMaybeKeepLast(boolean skipLast) {
        int i = getRowCount() - 1;

        if (skipLast) --i;

        for (; i >= 0; --i) {
            rows.remove(i);
            fireTableRowsDeleted(i, i);
        }
    }

    /**
     * Compares trees by identity and returns -1 when the tree is in no row.
     */
    public int indexOfTree(ExpandableTree tree) {
        for (int i = 0; i < rows.size(); i++) {
            TreeWrapper wrapper = (TreeWrapper) rows.get(i);

            if (wrapper.tree == tree) return i;
        }

        return -1;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return editableColumn + 1;
    }

    /**
     * Only the tree column is editable, so only that column can start a cell editor.
     */
    public boolean isCellEditable(int row, int column) {
        return column == editableColumn;
    }

    /**
     * Each Class is loaded by name on first request and cached in static fields shared by every
     * instance. A name that cannot be loaded surfaces as a NoClassDefFoundError.
     */
    public Class getColumnClass(int column) {
        if (column == editableColumn) {
            return nodeColumnClass == null ? (nodeColumnClass = loadClass(decodeString(""))) : nodeColumnClass;
        }
        else {
            return textColumnClass == null ? (textColumnClass = loadClass(decodeString(""))) : textColumnClass;
        }
    }

    /**
     * Refreshes the UI of every row's tree, skipping rows that have none.
     */
    public void updateTrees() {
        for (int i = 0; i < getRowCount(); i++) {
            JTree tree = ((TreeWrapper) rows.get(i)).tree;

            if (tree != null) tree.updateUI();
        }
    }

    /**
     * Unlike clearRows, this fires a single deletion event for the whole range, and none when the
     * table is already empty.
     */
    public void clearAll() {
        int size = rows.size();

        if (size == 0) return;

        rows.clear();
        fireTableRowsDeleted(0, size - 1);
    }

    static TreeCellRenderer getRenderer(TreeRowModel model) {
        return model.renderer;
    }

    static SelectionSource getSettings(TreeRowModel model) {
        return model.settings;
    }

    static MouseListener getMouseListener(TreeRowModel model) {
        return model.listener;
    }

    static Class nodeColumnClass = null;
    static Class textColumnClass = null;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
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
                    key = 13;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 119;
                    break;
            }
            result[i] = (char) (chars[i] ^ key);
        }

        return new String(result);
    }
}
