package app.graph;

import flgl.graph.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * When an entry in the node list is clicked, centers the view on it. Node entries center on their
 * node, and string entries center on the search dialog while it is visible.
 */
class SelectionListener implements ListSelectionListener {

	private final EditorWindow owner;
	
	SelectionListener(EditorWindow owner) {
		this.owner = owner;
	}

	/**
	 * @see ListSelectionListener#valueChanged(ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Skips events in the middle of a drag, so only the final selection is handled.
		if (e.getValueIsAdjusting())
			return;
		final Object obj = EditorWindow.getNodeList(owner).getSelectedValue();
		if (obj == null)
			return;
		
		// Clearing the selection lets a second click on the same entry fire again; the clear fires
		// an event whose selected value is null, which returns early above.
		EditorWindow.getNodeList(owner).setSelectedIndices(new int[0]);
		if (obj instanceof String) {
			if (EditorWindow.getSearchDialog(owner) != null && EditorWindow.getSearchDialog(owner).isVisible())
				owner.centerOnNode(EditorWindow.getSearchDialog(owner));
            return;
		}
		
		// Any value that is not a String must be a NodeEntry, or the cast throws.
		final NodeEntry entry = (NodeEntry)obj;
		if (entry != null) { 
			final Node n = entry.node;
            if (n != null)
				owner.centerOnNode(n);
		} 
	}
}
