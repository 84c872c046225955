/*
 * Shows named trees, one per row in column 0, under a hidden header. addTree settles a name,
 * asking the user unless in edit mode, registers the TextConsumer under it in the StateStore and
 * in treeMap, and then appends the row. Rows whose tree has its first row selected count as
 * selected. The Delete key removes those rows, and removeRows and clearAll take names back out of
 * the store and treeMap.
 */
package app.ui2;

import app.debug.ThreadListener;
import app.ui.Dialogs2;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ValueTable
extends TipTable
implements KeyListener, TreeTarget {
	private TreeNodeRenderer windowModel;
	private VariablePanel owner;
	/**
	 * Maps each TextConsumer given to addTree to its stored name. It is null until the first
	 * addTree, and getEntryCount reports that state as 0.
	 */
	private HashMap treeMap;

	/** Removes the given rows together with their stored entries. */
	private void removeRows(int[] rows) {
		// A null array is ignored; otherwise Arrays.sort reorders the caller's array in place.
		if (rows == null) return;
		Arrays.sort(rows);
		// Names are read before the model removes any row, so each index still refers to its
		// original row.
		for (int i = 0; i < rows.length; ++ i) {
			String key = ((TreeRowModel)getModel()).getRowName(rows[i]);
			// Whatever the StateStore returns for the name is dropped from treeMap and passed to
			// the owner's applyObject.
			Object tree = StateStore.getInstance().remove(key);
			treeMap.remove(tree);
			owner.applyObject(tree);
		}
		((TreeRowModel)getModel()).removeRows(rows);
		Object tree = null;
		if (getRowCount() == 0) owner.maybeSetGlobalState();
	}

	public ValueTable(VariablePanel owner, TreeNodeRenderer windowModel, TableCellEditorRenderer menu, MouseListener listener) {
		super(0);
		this.owner = owner;
		setAutoResizeMode(AUTO_RESIZE_OFF);
		getTableHeader().setPreferredSize(new Dimension(0, 0));
		this.windowModel = windowModel;
		// classCache is static, so the class is looked up once and shared by all instances; menu
		// becomes both the default renderer and the default editor for that class.
		setDefaultRenderer(classCache==null ? (classCache = classForName(decode(""))) : classCache, menu);
		setDefaultEditor(classCache==null ? (classCache = classForName(decode(""))) : classCache, menu);
		setModel(new SimpleRowModel(this, this, listener));
		addKeyListener(this);
	}

	static Class classCache;

	/**
	 * Creates default columns for the table from the TableModel.
	 */
	public void createDefaultColumnsFromModel() {
		TableModel m = getModel();

		if (m != null) {
			// Remove any current columns
			TableColumnModel cm = getColumnModel();
			while (cm.getColumnCount() > 0) cm.removeColumn(cm.getColumn(0));

			// Create new columns from the data model info
			for (int i = 0; i < m.getColumnCount(); i++) {
				TableColumn newColumn;
				switch (i) {
					// Column 0, which holds the trees, gets a PreferredWidthColumn; every other
					// column is a plain TableColumn.
					case 0:
						newColumn = new PreferredWidthColumn(this, i);
						break;
					default:
						newColumn = new TableColumn(i);
				}
				addColumn(newColumn);
			}
		}
	}

	/**
	 * Returns the indices of the rows whose tree has its root row
	 * selected. If no rows are selected, the returned array has
	 * length 0.
	 */
	public int[] getSelectedRows() {
		TableModel model = getModel();
		ArrayList list = new ArrayList();
		for (int i = 0; i < getRowCount(); ++ i) {
			JTree tree = (JTree)model.getValueAt(i, 0);
			// Only row 0 of the tree's display counts, so a selection deeper in the tree does not
			// select the table row. Example: selected first rows in trees 1 and 3 give {1, 3}.
			if (tree.getSelectionCount()>0 && tree.getSelectionModel().isRowSelected(0))
				list.add(new Integer(i));
		}
		int[] rows = new int[list.size()];
		for (int i = 0; i < rows.length; ++ i)
			rows[i] = ((Integer)list.get(i)).intValue();
		return rows;
	}

	/**
	 * Returns true iff any row is selected.
	 */
	public boolean isDirectoryFlag() {
		return getSelectedRows().length > 0;
	}

	/** Removes all selected rows. */
	public void getTags() {
		removeRows(getSelectedRows());
	}

	/**
	 * Needs to deal with Delete keypresses here. All selected rows
	 * have to be removed.
	 */
	public void keyPressed(KeyEvent ev) {
		// Every key event is consumed, Delete or not. This includes the events from each tree,
		// because addTree adds this listener to it.
		if (ev.getKeyCode() == KeyEvent.VK_DELETE) getTags();
		ev.consume();
	}

	public void keyReleased(KeyEvent ev) {
		ev.consume();
	}

	public void keyTyped(KeyEvent ev) {
		ev.consume();
	}

	/**
	 * UIManager state has changed and *all* nodes must be updated, because
	 * the LAF has changed.
	 */
	public void updateUI() {
		super.updateUI();
		if (getTableHeader()!=null) getTableHeader().updateUI();

		TableModel model = getModel();
		if (model instanceof SimpleRowModel)
			((SimpleRowModel)getModel()).updateTrees();
	}

	public void setEditors(ThreadListener factory) {
		for (int i = 0; i < getRowCount(); ++ i) {
			JTree tree = (JTree)getValueAt(i, 0);
			if (tree==null) continue;
			if (factory == null)
				tree.setCellEditor(null);
			else
				tree.setCellEditor(factory.getTreeEditor(tree));
		}
	}

	/** Checks that the name is a valid Java identifier, telling the user if not. */
	public static boolean validateName(String name, Component parent) {
		// Rejecting the empty name first means the charAt(0) check below always has a character.
		if (name.length() == 0) {
			Dialogs2.showMessageIn(parent, decode(""));
			return false;
		}
		if (!Character.isJavaIdentifierStart(name.charAt(0))) {
			Dialogs2.showMessageIn(parent, (new StringBuffer()).
				append(decode("")).
				append(name.charAt(0)).
				append(decode("")).
				toString()
			);
			return false;
		}
		// Example: "1ab" fails above on '1', while "a-b" fails here at '-', reported as position
		// i+1 = 2, counting from 1.
		for (int i = 1; i < name.length(); ++ i) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				Dialogs2.showMessageIn(parent, (new StringBuffer()).
					append(decode("")).
					append(name.charAt(i)).
					append(decode("")).
					append(i+1).
					append(decode("")).
					toString()
				);
				return false;
			}
		}
		return true;
	}

	public void clearAll() {
		((SimpleRowModel)getModel()).clearAll();
		if (treeMap!=null) {
			StateStore store = StateStore.getInstance();
			ArrayList list = new ArrayList(treeMap.values());
			for (int i = 0; i < list.size(); ++ i)
				store.remove((String)list.get(i));
			treeMap.clear();
		}
	}

	public int getEntryCount() {
		return treeMap==null ? 0 : treeMap.size();
	}

	public JTree addTree(String str, boolean editMode, TextConsumer sc, Component owner) {
		if (treeMap==null) treeMap = new HashMap();
		// A TextConsumer already in treeMap is refused. The user is shown its current name, and
		// null is returned with nothing stored.
		String selection = (String)treeMap.get(sc);
		if (selection!=null) {
			Dialogs2.showMessageIn(owner, (new StringBuffer()).
				append(decode("")).
				append(selection).
				append(decode("")).
				toString()
			);
			Dialogs2.bringToFront(this);
			return null;
		}
		StateStore store = StateStore.getInstance();

		// Outside edit mode the name is first made unique in the store and then offered to the
		// user; cancelling returns null before anything is stored.
		if (!editMode)
			str = store.uniqueKey(str, null);

		if (!editMode) {
			Window window = Dialogs2.getOwningWindow(owner);
			TextInputDialog dialog;
			if (window instanceof Frame)
				dialog = new TextInputDialog((Frame)window);
			else
				dialog = new TextInputDialog((Dialog)window);
			if ((str = dialog.askText(owner, str))==null)
				return null;
		}

		// The name is stored, recorded in treeMap and handed to the consumer before the row and
		// its tree are created.
		store.store(str, sc);
		treeMap.put(sc, str);
		sc.accept(str);
		JTree tree = ((TreeRowModel)getModel()).addRow(str, sc);
		tree.addKeyListener(this);

		DefaultTreeModel dtm = (DefaultTreeModel)tree.getModel();
		// root is known to be a DefaultMutableTreeNode
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)dtm.getRoot();
		// The root path is passed to setNodeExpanded with false; the cast requires the model's
		// tree to be an ExpandableTree.
		TreePath path = new TreePath(root);
		((ExpandableTree)tree).setNodeExpanded(path, false);

		scrollRectToVisible(getCellRect(getRowCount() - 1, 0, true));
		Dialogs2.bringToFront(this);
		return tree;
	}

	/**
	 * Searches for trees that are selected within this table. If it finds
	 * any, it removes all selections from them except 'selection'.
	 */
	public void onSelected(ExpandableTree selection) {
		TableModel model = getModel();
		for (int i = 0; i < getRowCount(); ++ i) {
			JTree tree = (JTree)model.getValueAt(i, 0);
			// Any other tree that holds a selection is cleared and its row redrawn through
			// fireTableRowsUpdated; the given tree keeps its selection.
			if (tree!=selection && tree.getSelectionCount()>0) {
				tree.clearSelection();
				((SimpleRowModel)getModel()).fireTableRowsUpdated(i, i);
			}
		}
	}

	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	static TreeNodeRenderer getWindowModel(ValueTable table) {
		return table.windowModel;
	}

	static VariablePanel getOwner(ValueTable table) {
		return table.owner;
	}

	/** This function does all the decoding. */
	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; ++ i)
			c[i] ^= new int[] {0x0F, 0x49, 0x64, 0x3F, 0x35}[i % 5];
		return new String(c);
	}
}
