/*
 * Pressing Delete in the main frame's file tree hands all selected paths to MainFrame.selectPaths
 * with its flag set to true.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class DeleteKeyListener extends KeyAdapter {

	private final MainFrame owner;

	DeleteKeyListener(MainFrame owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_DELETE) {
			TreePath[] selected = MainFrame.getFileTree(owner).getSelectionPaths();
			// getSelectionPaths gives null when nothing is selected, so both null and an empty
			// array are ignored.
			if (selected == null || selected.length == 0)
				return;
			MainFrame.selectPaths(owner, selected, true);
		}
	}
}
