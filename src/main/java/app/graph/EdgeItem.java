/*
 * A context menu that holds the graph edge it was opened on.
 */
package app.graph;

import app.ui.ContextMenu;

import flgl.graph.Edge;

import java.awt.event.ActionListener;

class EdgeItem extends ContextMenu {

	public Edge edge;
	
	public EdgeItem(Object[] items, ActionListener listener) {
		super(items, listener);
	}
}
