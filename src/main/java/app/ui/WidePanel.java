/*
 * Reports a preferred width of 1.5 times the GBLPanel layout width, truncated, so 201 becomes 301;
 * the height is unchanged.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;

class WidePanel extends GBLPanel {
	private final EntryListDialog owner;

	WidePanel(EntryListDialog owner) {
		this.owner = owner;
	}

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		dim.width = (dim.width * 3) / 2;
		return dim;
	}
}
