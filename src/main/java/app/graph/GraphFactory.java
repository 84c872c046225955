package app.graph;

import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLobject;
import flgl.graph.Node;

/**
 * Used while a graph is built from GML to create the application's own node and edge types, each
 * bound to the owning editor window. The setters copy GML values onto existing elements.
 */
class GraphFactory implements GMLGraphFactory {
	
	private final EditorWindow owner;
	
	GraphFactory(EditorWindow owner) {
		this.owner = owner;
	}

	/**
	 * @see GMLGraphFactory#newEdge(Node, Node, GMLobject)
	 */
	public Edge newEdge(final Node n1, final Node n2, final GMLobject object) {
		// Both endpoints and the GML object are passed on, so the edge can read its style from
		// them.
		return new StyledEdge(owner, n1, n2, object);
	}

	/**
	 * @see GMLGraphFactory#newNode(GMLobject)
	 */
	public Node newNode(final GMLobject object) {
		return new GmlNode(owner, object);
	}

	/**
	 * @see GMLGraphFactory#setEdgeGML(GMLobject, Edge)
	 */
	public void setEdgeGML(final GMLobject obj, final Edge ge) {
		// The element applies the values itself, so this factory keeps no state.
		ge.setGMLvalues(obj);
	}

	/**
	 * @see GMLGraphFactory#setNodeGML(GMLobject, Node)
	 */
	public void setNodeGML(final GMLobject obj, final Node gn) {
		gn.setGMLvalues(obj);
	}
}
