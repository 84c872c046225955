package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class DeleteKeyListener extends KeyAdapter {

	private final AppContext owner;

	DeleteKeyListener(AppContext owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_DELETE) {
			TreePath[] selected = AppContext.getFileTree(owner).getSelectionPaths();
			if (selected == null || selected.length == 0)
				return;
			AppContext.selectPaths(owner, selected, true);
		}
	}
}
