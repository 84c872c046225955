/*
 * An ActionTree for a VariablePanel in which scrollRectToVisible does nothing, so the tree ignores
 * those scroll requests.
 */
package app.ui2;

import java.awt.Rectangle;

import javax.swing.tree.TreeModel;

class NoScrollActionTree extends ActionTree {
	private final VariablePanel owner;

	NoScrollActionTree(VariablePanel owner, TreeModel model) {
		super(model);
		this.owner = owner;
	}

	public void scrollRectToVisible(Rectangle aRect) {
		// Do nothing
	}
}
