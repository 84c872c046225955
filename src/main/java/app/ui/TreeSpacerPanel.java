package app.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

class TreeSpacerPanel extends JPanel implements Scalable {
	private final AppContext owner;

	/**
	 * Construct a new empty JPanel.
	 */
	public TreeSpacerPanel(AppContext owner) {
		super(false);
		this.owner = owner;
	}

	/**
	 * @return double
	 */
	public double getZoom() {
		return 1.0;
	}

	/**
	 * @return double
	 */
	public double getScale() {
		return 0.5;
	}

	/**
	 * @return Dimension
	 */
	public Dimension getPreferredSize2() {
		Dimension dim = getMinimumSize();
		int row = AppContext.getFileTree(owner).getRowCount();
		if (row == 0) {
			return AppContext.getZeroSize();
		}
		Rectangle rect = AppContext.getFileTree(owner).getRowBounds(row - 1);
		dim.height += rect.y;
		dim.height += rect.height;
		Insets insets = AppContext.getTreeScrollPane(owner).getInsets();
		dim.height += insets.top + insets.bottom;
		return dim;
	}
}
