/*
 * A scroll pane that reports a preferred width of 0, so only its height counts in layout; while
 * its SelectionDialog is updating, the preferred and minimum sizes are both the dialog's zeroSize.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class FixedWidthScrollPane extends JScrollPane {
	private final SelectionDialog owner;

	FixedWidthScrollPane(SelectionDialog owner, Component c) {
		super(c);
		this.owner = owner;
	}

	public Dimension getPreferredSize() {
		if (SelectionDialog.isUpdating(owner)) return SelectionDialog.zeroSize;
		Dimension size = super.getPreferredSize();
		size.width = 0;
		return size;
	}

	public Dimension getMinimumSize() {
		if (SelectionDialog.isUpdating(owner)) return SelectionDialog.zeroSize;
		return super.getMinimumSize();
	}
}
