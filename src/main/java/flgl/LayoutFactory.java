/*
 * Creates graph nodes, and edges joining head to tail through bend points.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

public interface LayoutFactory {
	public Node newNode();
	public Edge newEdge(Node head, Node tail, DPoint3 bends[]);
}
