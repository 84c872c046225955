package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

/**
 **
 ** Supply layout client with changes in mouse position
 **
 **/
public class LayoutPositionEvent {
	/**
	 * Public fields, set directly by the sender with no checks.
	 */
	public boolean mouseInWindow;
	public double mouseX, mouseY, mouseZ;
	public Node selectedNode;
	public Edge selectedEdge;
}
