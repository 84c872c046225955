package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;

// The main window's status bar: it takes the window's width and does not widen the window
class AlignedPanel extends GBLPanel {
	private final MainFrame owner;

	AlignedPanel(MainFrame owner) {
		this.owner = owner;
	}

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		int width = owner.getContentPane().getWidth();
		// The width is 0 until the window is laid out; until then the panel keeps its own
		// preferred width.
		if (width > 0)
			dim.width = width;
		return dim;
	}
}
