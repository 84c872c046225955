/*
 * Combo box whose minimum width is zero, so layouts may shrink it fully; the other minimum
 * dimension comes from the superclass.
 */
package app.ui2;

import app.ui.LayoutAwareComboBox;

import java.awt.Dimension;

class ZeroWidthPanel extends LayoutAwareComboBox {
	private final ViewerPanel owner;

	public ZeroWidthPanel(ViewerPanel owner) {
		super();
		this.owner = owner;
	}

	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize();
		d.width = 0;	// allow shrinking to zero width
		return d;
	}
}
