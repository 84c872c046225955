/*
 * Handles mouse clicks on a tree for a MainFrame. A double click passes the path under the pointer
 * to MainFrame.selectPath, and that path is null over empty space. A plain single click on empty
 * space clears the file tree's selection. Popup triggers are forwarded with their coordinates to
 * MainFrame.applyRange.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeMouseListener extends PopupMouseAdapter2 {
	public JTree tree;
	private final MainFrame owner;

	/**
	 * @param owner MainFrame
	 * @param tree JTree
	 */
	public TreeMouseListener(MainFrame owner, JTree tree) {
		this.owner = owner;
		this.tree = tree;
	}

	/**
	 * @param event MouseEvent
	 */
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() != 2) {
			// Shift and Ctrl clicks are skipped, so an extended selection is kept.
			if ((event.getClickCount() == 1) && ((event.getModifiers() & (MouseEvent.SHIFT_MASK | MouseEvent.CTRL_MASK)) == 0)) {
				TreePath path = tree.getPathForLocation(event.getX(), event.getY());
				if (path == null) {
					MainFrame.getFileTree(owner).clearSelection();
				}
			}
			return;
		}
		TreePath path = tree.getPathForLocation(event.getX(), event.getY());
		MainFrame.selectPath(owner, path);
	}

	/**
	 * @param component Component
	 * @param x int
	 * @param y int
	 */
	public void onPopup(Component component, int x, int y) {
		MainFrame.applyRange(owner, x, y);
	}
}
