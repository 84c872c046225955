/*
 * Sizes itself to the file tree's content height: getPreferredSize2 adds the bottom of the last
 * row and the scroll pane's vertical insets to the minimum size. Zoom and scale are fixed at 1.0
 * and 0.5.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

class TreeSpacerPanel extends JPanel implements Scalable {
	private final MainFrame owner;

	/**
	 * Construct a new empty JPanel.
	 */
	public TreeSpacerPanel(MainFrame owner) {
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
		// For example, a last row at y 80 with height 20 plus insets of 2 and 2 adds 104 to the
		// minimum height; an empty tree returns MainFrame.getZeroSize instead.
		Dimension dim = getMinimumSize();
		int row = MainFrame.getFileTree(owner).getRowCount();
		if (row == 0) {
			return MainFrame.getZeroSize();
		}
		Rectangle rect = MainFrame.getFileTree(owner).getRowBounds(row - 1);
		dim.height += rect.y;
		dim.height += rect.height;
		Insets insets = MainFrame.getTreeScrollPane(owner).getInsets();
		dim.height += insets.top + insets.bottom;
		return dim;
	}
}
