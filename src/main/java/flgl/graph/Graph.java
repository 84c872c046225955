/*
 * Keeps the nodes in a Vector whose slot numbers equal each node's index field, and the edges in a
 * Vector, with each inserted edge also entered in its tail's outEdges and its head's inEdges.
 * Removing a node nulls its slot, so the other nodes keep their indices until pack renumbers them,
 * and firstNode and nextNode skip the gaps. The GML constructor and setGMLvalues read and write
 * the graph through a GMLGraphFactory, matching edges to nodes by their id numbers.
 */
package flgl.graph;

import flgl.util.DPoint;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/* Class Graph holds the nodes, by index, and the edges between them. */

public class Graph {
	// nodes by index; removed nodes leave null until pack()
	protected Vector nodes = new Vector();
	protected Vector edges = new Vector();
	protected boolean directed = true;

	public Graph() {
	}

	/** Reads a graph from GML, creating nodes and edges with the factory. */
	public Graph(GMLobject gml, GMLGraphFactory factory) {
		Integer i;
		// A missing directed key leaves the graph directed.
		if ( (i = (Integer)gml.getValue("directed", GMLobject.GMLinteger)) != null)
			directed = i.intValue() != 0;

		// Maps GML ids to the nodes made here; a node without an id cannot be reached by any edge,
		// and a repeated id keeps the later node.
		HashMap ids = new HashMap();
		GMLobject obj;
		for (obj = gml.getGMLSubObject("node", GMLobject.GMLlist, false); obj != null; obj = gml.getNextGMLSubObject()) {
			Node node = factory.newNode(obj);
			addNode(node);
			if ( (i = (Integer)obj.getValue("id", GMLobject.GMLinteger)) != null)
				ids.put(i, node);
		}
		for (obj = gml.getGMLSubObject("edge", GMLobject.GMLlist, false); obj != null; obj = gml.getNextGMLSubObject()) {
			Integer source = (Integer)obj.getValue("source", GMLobject.GMLinteger);
			Integer target = (Integer)obj.getValue("target", GMLobject.GMLinteger);
			Node tail = (source == null) ? null : (Node)ids.get(source);
			Node head = (target == null) ? null : (Node)ids.get(target);
			// Edges whose source or target is missing or names an unknown id are dropped.
			if (tail != null && head != null)
				insertEdge(factory.newEdge(tail, head, obj));
		}
	}

	/** Writes the graph into gml, the nodes and edges through the factory. */
	public void setGMLvalues(GMLobject gml, GMLGraphFactory factory) {
		// Ids come from node indices, so gaps left by removed nodes are written as they stand;
		// reading matches by id, so the gaps do no harm.
		gml.setValue("directed", GMLobject.GMLinteger, new Integer(directed ? 1 : 0));
		for (Node node = firstNode(); node != null; node = nextNode(node)) {
			GMLobject obj = new GMLobject("node", GMLobject.GMLlist);
			gml.addObjectToEnd(obj);
			factory.setNodeGML(obj, node);
		}
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = (Edge)edges.elementAt(i);
			GMLobject obj = new GMLobject("edge", GMLobject.GMLlist);
			gml.addObjectToEnd(obj);
			factory.setEdgeGML(obj, edge);
			// source and target are set after the factory has run, so they replace any integer
			// values it wrote under those keys.
			obj.setValue("target", GMLobject.GMLinteger, edge.getHead().getIdObject());
			obj.setValue("source", GMLobject.GMLinteger, edge.getTail().getIdObject());
		}
	}

	/** Makes this graph hold the nodes and edges of g, with its direction. */
	public void copy(Graph g) {
		// Both lists are gathered before this graph is cleared, so copying a graph onto itself
		// works. The nodes and edges are shared, not duplicated: addNode moves each node into this
		// graph and empties its edge lists before the edges are inserted again.
		Vector newNodes = new Vector();
		for (Node node = g.firstNode(); node != null; node = g.nextNode(node))
			newNodes.addElement(node);
		Vector newEdges = (Vector)g.edges.clone();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node)nodes.elementAt(i);
			if (node != null) {
				node.graph = null;
				node.index = -1;
			}
		}
		nodes = new Vector();
		edges = new Vector();
		directed = g.directed;
		for (int i = 0; i < newNodes.size(); i++)
			addNode((Node)newNodes.elementAt(i));
		for (int i = 0; i < newEdges.size(); i++)
			insertEdge((Edge)newEdges.elementAt(i));
	}

	public boolean isDirected() { return directed; }

	public void setDirected(boolean directed) { this.directed = directed; }

	// ---------------------------------------------------------------- nodes

	/** Adds the node and returns its index. */
	public int addNode(Node node) {
		// The node's edge lists are emptied, so edges can only be inserted after both of their end
		// nodes are added.
		node.graph = this;
		node.index = nodes.size();
		node.outEdges.removeAllElements();
		node.inEdges.removeAllElements();
		nodes.addElement(node);
		return node.index;
	}

	/** Removes the node and its edges. */
	public void removeNode(Node node) {
		if (!hasNode(node))
			return;
		// Each removeEdge shortens the list, which is why the loop keeps taking the first element;
		// clearing edges first leaves no edge in a neighbour's lists that points at this node.
		while (!node.outEdges.isEmpty())
			removeEdge((Edge)node.outEdges.firstElement());
		while (!node.inEdges.isEmpty())
			removeEdge((Edge)node.inEdges.firstElement());
		// The slot is set to null rather than removed, so the other nodes keep their indices.
		nodes.setElementAt(null, node.index);
		node.graph = null;
		node.index = -1;
	}

	/**
	 * A node counts only if its own slot still holds it, which rejects removed nodes and nodes of
	 * another graph that carry a stale index.
	 */
	public boolean hasNode(Node node) {
		return node.graph == this && node.index >= 0 && node.index < nodes.size()
			&& nodes.elementAt(node.index) == node;
	}

	/**
	 * Counts the filled slots, so the time grows with the slot count, gaps included.
	 */
	public int numberOfNodes() {
		int n = 0;
		for (int i = 0; i < nodes.size(); i++)
			if (nodes.elementAt(i) != null)
				n++;
		return n;
	}

	public Node firstNode() {
		return nodeFrom(0);
	}

	/**
	 * Starts from the node's index, so the node must still belong to this graph.
	 */
	public Node nextNode(Node node) {
		return nodeFrom(node.index + 1);
	}

	private Node nodeFrom(int i) {
		for (; i < nodes.size(); i++)
			if (nodes.elementAt(i) != null)
				return (Node)nodes.elementAt(i);
		return null;
	}

	public int getIndexFromNode(Node node) {
		return hasNode(node) ? node.index : -1;
	}

	public Node getNodeFromIndex(int index) {
		return (index >= 0 && index < nodes.size()) ? (Node)nodes.elementAt(index) : null;
	}

	/** Closes the gaps that removed nodes leave in the indices. */
	public void pack() {
		// Renumbers the nodes in order, so anything keyed by index, such as getEdges(i, j) or
		// written ids, must be worked out again; slots [a, null, c] become [a, c], and c's index
		// goes from 2 to 1.
		Vector packed = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node)nodes.elementAt(i);
			if (node != null) {
				node.index = packed.size();
				packed.addElement(node);
			}
		}
		nodes = packed;
	}

	/** Moves the graph so that the centre of its nodes is at the origin; returns the shift. */
	public DPoint normalize() {
		Node node = firstNode();
		if (node == null)
			return new DPoint(0, 0);
		double minX = node.getX(), maxX = minX, minY = node.getY(), maxY = minY;
		for (; node != null; node = nextNode(node)) {
			minX = Math.min(minX, node.getX());
			maxX = Math.max(maxX, node.getX());
			minY = Math.min(minY, node.getY());
			maxY = Math.max(maxY, node.getY());
		}
		// The shift is minus the centre of the bounding box: nodes at x 0 and 10 and y 0 and 4
		// give a shift of (-5, -2), moving them to x -5 and 5 and y -2 and 2.
		DPoint shift = new DPoint(-(minX + maxX) / 2.0, -(minY + maxY) / 2.0);
		for (node = firstNode(); node != null; node = nextNode(node))
			node.move(shift.x, shift.y);
		// Edges get the same shift, so their bends stay in place relative to the nodes.
		for (int i = 0; i < edges.size(); i++)
			((Edge)edges.elementAt(i)).move(shift.x, shift.y);
		return shift;
	}

	// ---------------------------------------------------------------- edges

	public void insertEdge(Edge edge) {
		edges.addElement(edge);
		edge.getTail().outEdges.addElement(edge);
		edge.getHead().inEdges.addElement(edge);
	}

	public void removeEdge(Edge edge) {
		// The end nodes' lists are changed only if the edge was in this graph.
		if (edges.removeElement(edge)) {
			edge.getTail().outEdges.removeElement(edge);
			edge.getHead().inEdges.removeElement(edge);
		}
	}

	public boolean hasEdge(Edge edge) {
		return edges.contains(edge);
	}

	public Enumeration getEdges() {
		// Enumerates a copy, so callers may add or remove edges while they walk it.
		return ((Vector)edges.clone()).elements();
	}

	/** The edges from node index1 to node index2 (either way if undirected). */
	public Edge[] getEdges(int index1, int index2) {
		// An unknown index1 yields an empty array.
		Vector found = new Vector();
		Node tail = getNodeFromIndex(index1);
		if (tail != null) {
			for (int i = 0; i < tail.outEdges.size(); i++) {
				Edge e = (Edge)tail.outEdges.elementAt(i);
				if (e.getHead().index == index2)
					found.addElement(e);
			}
			// In an undirected graph, edges entering index1 from index2 count too. The contains
			// check keeps a self-loop, which sits in both of the node's lists, from being listed
			// twice.
			if (!directed) {
				for (int i = 0; i < tail.inEdges.size(); i++) {
					Edge e = (Edge)tail.inEdges.elementAt(i);
					if (e.getTail().index == index2 && !found.contains(e))
						found.addElement(e);
				}
			}
		}
		Edge[] result = new Edge[found.size()];
		found.copyInto(result);
		return result;
	}

	/** The first edge from node index1 to node index2, or null. */
	public Edge getEdge(int index1, int index2) {
		Edge[] e = getEdges(index1, index2);
		return (e.length > 0) ? e[0] : null;
	}

	public void removeEdgeBends() {
		for (int i = 0; i < edges.size(); i++)
			((Edge)edges.elementAt(i)).removeAllBends();
	}
}
