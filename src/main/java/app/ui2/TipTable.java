/*
 * A JTable that is its own DragDataProvider for an attached DragHandler. Each drag query goes to
 * the cell under the point, but only when that cell's value is itself a DragDataProvider. A
 * TableMouseHandler takes the mouse and motion events, and each successful edit queues a
 * ComponentUpdater for the editor component.
 */
package app.ui2;

import java.awt.Point;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TipTable
extends JTable
implements DragDataProvider {
	private int index;

	public TipTable(int index) {
		this.index = index;
		TableMouseHandler handler = new TableMouseHandler(this);
		addMouseMotionListener(handler);
		addMouseListener(handler);
		new DragHandler(this, this);
	}

	public String getDragText(Point p) {
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		// rowAtPoint and columnAtPoint give -1 off the grid, so such points yield null rather than
		// an out-of-range model lookup.
		if (row < 0 || col < 0) return null;
		Object obj = getModel().getValueAt(row, col);
		if (!(obj instanceof DragDataProvider)) return null;
		return ((DragDataProvider)obj).getDragText(p);
	}

	public String getDragTitle(Point p) {
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		if (row < 0 || col < 0) return null;
		Object obj = getModel().getValueAt(row, col);
		if (!(obj instanceof DragDataProvider)) return null;
		return ((DragDataProvider)obj).getDragTitle(p);
	}

	public Object getDragData(Point p) {
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		if (row < 0 || col < 0) return null;
		Object obj = getModel().getValueAt(row, col);
		if (!(obj instanceof DragDataProvider)) return null;
		return ((DragDataProvider)obj).getDragData(p);
	}

	public boolean editCellAt(int row, int column, EventObject e) {
		boolean flag = super.editCellAt(row, column, e);

		if (flag && editorComp != null) {
			SwingUtilities.invokeLater(new ComponentUpdater(editorComp));
		}

		return flag;
	}

	static int getIndex(TipTable table) {
		return table.index;
	}
}
