/*
 * A FileTree for a VariablePanel in which scrollRectToVisible is a no-op, so requests to bring a
 * rectangle into view are dropped.
 */
package app.ui2;

import app.ui.FileTree;

import java.awt.Rectangle;

import javax.swing.tree.TreeModel;

class NoScrollTree extends FileTree {
	private final VariablePanel owner;

	NoScrollTree(VariablePanel owner, TreeModel model) {
		super(model);
		this.owner = owner;
	}

	public void scrollRectToVisible(Rectangle aRect) {
		// Do nothing
	}
}
