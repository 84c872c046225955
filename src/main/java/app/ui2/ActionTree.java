package app.ui2;

import app.ui.FileTree;

import java.awt.Point;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This is a DragSource.
 */

public class ActionTree extends FileTree implements DragDataProvider {
	private static Action actionHandler, keyAction;

	static {
		try {
			Class sourceClass = Class.forName(decode(""));
			Method method = sourceClass.getMethod(decode(""), (Class[])null);
			keyAction = (Action)method.invoke(null, (Object[])null);
		} catch (Throwable e) {
			// The class or method may be unavailable at run time
			keyAction = null;
		}
	}

	public ActionTree(TreeModel dataModel) {
		super(dataModel);

		new DragHandler(this, this);
	}

	/**
	 * UIManager state has changed and *all* dependent objects
	 * must be updated, because the LAF has changed.
	 */
	public void updateUI() {
		super.updateUI();
		if (keyAction != null) {
			if (actionHandler==null) actionHandler = new CopyAction(this);
			getActionMap().put(keyAction.getValue(decode("")), actionHandler);
		}

		TreeCellEditor cellEditor = getCellEditor();
		if (cellEditor != null && cellEditor instanceof ValueTreeCellEditor)
			((ValueTreeCellEditor)cellEditor).refreshEditorUI();
	}

	/** Returns the name of the node selected on this tree. */
	public String getSelectedName() {
		TreePath path = getSelectionPath();
		if (path == null) return null;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		Object object = node.getUserObject();
		if (object instanceof LabelSource)
			return ((LabelSource)object).getTitle();
		else
			return null;
	}

	public String getDragText(Point p) {
		String text = getSelectedName();
		return text!=null ? text : getSelectedLabel();
	}

	public Object getDragData(Point p) {
		TreePath path = getSelectionPath();
		if (path == null) return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		Object object = node.getUserObject();
		return object instanceof LabelSource ?  object : null;
	}

	public String getDragTitle(Point p) {
		return getSelectedLabel();
	}

	/** Returns the full hierarchical name of the selected node. */
	public String getSelectedLabel() {
		TreePath path = getSelectionPath();
		return path == null ? null : pathToString(path);
	}

	public static String pathToString(TreePath path) {
		Object[] o = path.getPath();    // parent[0]: rootElement
		StringBuffer buffer = new StringBuffer();
		String error = "";
		boolean isRoot = true;

		for (int i = 0; i < o.length; ++ i) {
			Object userObject = ((DefaultMutableTreeNode)o[i]).getUserObject();
			if (userObject == null) {
				// The root has null. It has to be first.
				// It can't be null if it is down in the hierarchy.
				if (i != 0) return null;
				continue;
			} else if (!(userObject instanceof LabelSource)) {
				// Everywhere except root there should be LabelSource's.
				if (i == 1)
					// We haven't seen any LabelSource's yet. Try the next node.
					continue;
				else
					return null;
			}

			LabelSource source = (LabelSource)userObject;

			String label = source.getLabel();
			if (label == null)
				return null;

			if (!isRoot && label.length() > 0 && label.charAt(0) != '[')
				buffer.append('.');
			isRoot = false;

			buffer.append(label);

			String tipText = source.getTooltip();

			if (tipText != null) {
				error = (new StringBuffer()).append(decode("")).append(tipText).append("").append(error).toString();
				buffer.append("");
			}
		}
		return (new StringBuffer()).append(error).append(buffer.toString()).toString();
	}

	public void setCellEditor(TreeCellEditor editor) {
		TreeCellEditor cellEditor = getCellEditor();
		if (cellEditor == editor) return;

		if (cellEditor != null && cellEditor instanceof TreeSelectionListener)
			removeTreeSelectionListener((TreeSelectionListener)cellEditor);

		super.setCellEditor(editor);
	}

	/** This function does all the decoding. */
	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; ++ i)
			c[i] ^= new int[] {0x48, 0x15, 0x10, 0x44, 0x5A}[i % 5];
		return new String(c);
	}
}
