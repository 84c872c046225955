package app.ui2;

import app.debug.ThreadListener;
import app.ui.ContextMenu;
import app.ui.DropHandler;
import app.ui.FileDropListener2;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A table whose second column holds trees.
 */
class EditableTable
extends TipTable
implements ActionListener, DropHandler {
	/** The rows targeted by the context menu. */
	private int[] selectedRows;
	/* Keeps track of that context menu which belongs to this table. */
	private ContextMenu popup;
	/** The mouse listener to construct context-sensitive menus. */
	private MouseListener mouseListener;
	private final VariablePanel owner;

	public EditableTable(VariablePanel owner, MouseListener listener) {
		super(1);
		this.owner = owner;

		mouseListener = new TablePopupListener(this);

		setAutoscrolls(false);
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setModel(new EditableRowModel(owner, this, listener));
		addMouseListener(mouseListener);

		FileDropListener2 listener2 = new FileDropListener2(this);
		new DropTarget(this, listener2);
	}

	public void updateUI() {
		super.updateUI();
		getTableHeader().updateUI();

		TableModel model = getModel();
		if (model instanceof EditableRowModel)
			((EditableRowModel)model).updateTrees();
	}

	public void setEditors(ThreadListener factory) {
		for (int i = 0; i < getRowCount(); ++ i) {
			JTree tree = (JTree)getValueAt(i, 1);
			if (tree == null) continue;
			if (factory == null)
				tree.setCellEditor(null);
			else
				tree.setCellEditor(factory.getTreeEditor(tree));
		}
	}

	/**
	 * Removes all entries from the trees in this table.
	 */
	public void clearTrees() {
		int count = getRowCount();
		if (count == 0) return;
		AbstractTableModel model = (AbstractTableModel)getModel();
		for (int i = 0; i < count; ++ i) {
			JTree tree = (JTree)getValueAt(i, 1);
			if (tree==null) continue;
			DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
			// root is known to be a DefaultMutableTreeNode
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();

			// Clear the root's user object.
			root.setUserObject(null);
			// Then delete all child nodes.
			root.removeAllChildren();

			treeModel.reload();
		}

		model.fireTableRowsUpdated(0, count);
	}

	/**
	 * Creates default columns for the table from the TableModel.
	 */
	public void createDefaultColumnsFromModel() {
		TableModel m = getModel();

		if (m != null) {
			// Remove any current columns
			TableColumnModel cm = getColumnModel();
			while (cm.getColumnCount() > 0) {
				cm.removeColumn(cm.getColumn(0));
			}

			// Create new columns from the data model info
			for (int i = 0; i < m.getColumnCount(); i++) {
				TableColumn newColumn;
				switch (i) {
					case 1:
						newColumn = new MaxWidthColumn(this, i);
						break;
					default:
						newColumn = new TableColumn(i);
				}
				addColumn(newColumn);
			}
		}
	}

	/**
	 * This method is invoked when a popup menu item is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		String line = e.getActionCommand();
		if (line.equals(decode(""))) {
			if (selectedRows!=null)
				((TreeRowModel)getModel()).removeRowsIndexed(selectedRows, true);
		} else if (line.equals(decode(""))) {
			((TreeRowModel)getModel()).clearRowsMaybeKeepLast(true);
		}
	}

	public void setFirstColumnWidth(int width) {
		// Set the first column to half the input width.
		getColumnModel().getColumn(0).setPreferredWidth(width / 2);
	}

	public void handleDrop(String source, Point p) {
		int col = columnAtPoint(p);

		// Only accept drops on the FIRST column (0).
		if (col != 0) return;

		int row = rowAtPoint(p);
		if (row == -1) return;

		getModel().setValueAt(source, row, col);
	}

	public boolean isOverTarget(Point p) {
		return columnAtPoint(p) == 0;
	}

	static int[] setSelectedRows(EditableTable table, int[] rows) {
		table.selectedRows = rows;
		return rows;
	}

	static ContextMenu getPopup(EditableTable table) {
		return table.popup;
	}

	static ContextMenu setPopup(EditableTable table, ContextMenu popup) {
		table.popup = popup;
		return popup;
	}

	/** This function does all the decoding. */
	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; ++ i)
			c[i] ^= new int[] {0x38, 0x78, 0x6E, 0x68, 0x64}[i % 5];
		return new String(c);
	}
}
