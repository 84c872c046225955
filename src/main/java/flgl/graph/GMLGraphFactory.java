package flgl.graph;

/** Creates the nodes and edges of a graph read from GML, and writes them back. */
public interface GMLGraphFactory {
    public Node newNode(GMLobject obj);
    public Edge newEdge(Node tail, Node head, GMLobject obj);
    /**
     * The reverse of newNode and newEdge: writes an element's state into obj.
     */
    public void setNodeGML(GMLobject obj, Node node);
    public void setEdgeGML(GMLobject obj, Edge edge);
}
