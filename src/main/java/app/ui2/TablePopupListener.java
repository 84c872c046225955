/*
 * Shows the table's context menu on a popup trigger over the first column, creating the menu
 * lazily and handing it the selected rows.
 */
package app.ui2;

import app.ui.PopupMouseAdapter2;

import java.awt.Component;
import java.awt.Point;

class TablePopupListener extends PopupMouseAdapter2 {
	private final EditableTable table;

	TablePopupListener(EditableTable table) {
		this.table = table;
	}

	public void onPopup(Component comp, int x, int y) {
		Point p = new Point(x, y);
		if(table.columnAtPoint(p) != 0)
			return; // popup only on the first column
		int i = table.rowAtPoint(p);
		// select the clicked row if nothing is selected
		if(table.getSelectedRowCount() <= 0)
			table.getSelectionModel().addSelectionInterval(i, i);
		// Rows are read only after the clicked row may have been selected, and are passed to the
		// table before the menu shows.
		int[] sel = table.getSelectedRows();
		if(EditableTable.getPopup(table) == null)
			EditableTable.setPopup(table, new ContextMenu(table));
		EditableTable.setSelectedRows(this.table, sel);
		EditableTable.getPopup(table).show(table, x, y);
	}
}
