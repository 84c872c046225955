/*
 * Lets a table cell holding an expandable tree both display and edit that tree, returning the cell
 * value itself as the component. There is no conversion step: the editor value is the last value
 * passed to getTableCellEditorComponent. Listeners sit in an EventListenerList keyed by a class
 * resolved lazily into a static field, and stopping or cancelling notifies them newest first.
 */
package app.ui2;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableCellEditorRenderer implements TableCellEditor, TableCellRenderer {
	private Object editorValue;

	protected EventListenerList listeners = new EventListenerList();
	/** Only one ChangeEvent is needed, since the event's only (read-only)
	* state is the source property.  The source of events generated
	* here is always "this".
	*/
	protected transient ChangeEvent changeEvent = null;
	
	/**
	 * Non-null values must be ExpandableTree instances, whose size is refreshed before each paint;
	 * a null value gives a null component.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(value != null)
			((ExpandableTree) value).refreshSize();
		return (JTree) value;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editorValue = value;
		return (JTree) value;
	}

	public Object getCellEditorValue() {
		return editorValue;
	}

	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	/**
	 * Returning false tells the table not to change its row selection when editing starts.
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	}

	/**
	 * Always succeeds, since there is nothing to validate.
	 */
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener l) {
		// Adding, removing and notifying all use the same lazily loaded key class, so
		// registrations match.
		listeners.add((listenerKeyClass == null) ? (listenerKeyClass = loadClass(decodeKey(""))) :
				listenerKeyClass,
			l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove((listenerKeyClass == null) ? (listenerKeyClass = loadClass(decodeKey(""))) :
				listenerKeyClass,
			l);
	}

	static Class listenerKeyClass;

	/**
	 * Entries alternate key and listener, so i steps by two and i + 1 is the listener; only pairs
	 * whose key is the loaded key class are notified.
	 */
	protected void fireEditingStopped() {
		// Guaranteed to return a non-null array
		Object[] listenerList = listeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listenerList.length - 2; i >= 0; i -= 2) {
			if(listenerList[i] == ((listenerKeyClass == null) ? (listenerKeyClass = loadClass(decodeKey(""))) :
					listenerKeyClass)) {
				if(changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener) listenerList[i + 1]).editingStopped(changeEvent);
			}
		}
	}

	/**
	 * Same walk as fireEditingStopped, but calls editingCanceled.
	 */
	protected void fireEditingCanceled() {
		// Guaranteed to return a non-null array
		Object[] listenerList = listeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listenerList.length - 2; i >= 0; i -= 2) {
			if(listenerList[i] == ((listenerKeyClass == null) ? (listenerKeyClass = loadClass(decodeKey(""))) :
					listenerKeyClass)) {
				if(changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener) listenerList[i + 1]).editingCanceled(changeEvent);
			}
		}
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException exc) {
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}

	/**
	 * Each character is XORed with one of five fixed characters chosen by its index modulo 5.
	 */
	private static String decodeKey(String key) {
		char[] c = key.toCharArray();
		int len = c.length;
		for(int i = 0; i < len; i++) {
			int j = i;
			char c1 = c[j];
			int k;
			switch(i % 5) {
				default:
					k = '\n';
					break;
				case 1:
					k = 'Z';
					break;
				case 2:
					k = '<';
					break;
				case 0:
					k = 'R';
					break;
				case 3:
					k = 'K';
					break;
			}
			c[j] = (char) (c1 ^ k);
		}

		return new String(c);
	}
}
