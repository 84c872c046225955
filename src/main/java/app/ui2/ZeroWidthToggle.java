/*
 * History combo box reporting zero minimum width, so layouts can collapse it; the flag goes
 * straight to the superclass constructor.
 */
package app.ui2;

import app.ui.HistoryComboBox;

import java.awt.Dimension;

class ZeroWidthToggle extends HistoryComboBox {
	private final VariablePanel owner;

	ZeroWidthToggle(VariablePanel owner, boolean w) {
		super(w);
		this.owner = owner;
	}

	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize();
		d.width = 0;	// allow shrinking to zero width
		return d;
	}
}
