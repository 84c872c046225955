package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

/**
 **
 ** Supply layout client with clicks on nodes and edges.
 **
 **/
public interface  LayoutDoubleClickObserver {
	/**
	 * Called with the node that was double-clicked.
	 */
	public void nodeDoubleClicked (Node node);
	public void edgeDoubleClicked (Edge edge);
}
