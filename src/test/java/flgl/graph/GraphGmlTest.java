/*
 * Round-trips a Graph through GML text. The graph writes itself into a GMLobject through the
 * Factory, the object is rendered to a string, and a new Graph is built by lexing and parsing that
 * string with the same Factory. The checks cover a label with quotes and an ampersand, negative
 * and fractional coordinates, a bounding box, a removed node, an ordinary edge and a self-loop. A
 * second test expects a key with no value to raise ParseError.
 */
package flgl.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class GraphGmlTest {

    /** Nodes from GML, edges with the endpoints the graph reads; edge attributes are not written. */
    static class Factory implements GMLGraphFactory {
        public Node newNode(GMLobject obj) { return new Node(obj, null); }
        public Edge newEdge(Node tail, Node head, GMLobject obj) { return new Edge(tail, head, obj, null); }
        public void setNodeGML(GMLobject obj, Node node) { node.setGMLvalues(obj); }
        public void setEdgeGML(GMLobject obj, Edge edge) { }
    }

    @Test
    void graphSurvivesWritingAndReadingGml() throws Exception {
        Graph graph = new Graph();
        Node a = new Node(null), b = new Node(null), c = new Node(null);
        // Quotes and an ampersand in the label must survive writing and lexing unchanged.
        a.setLabel("A \"quoted\" & more");
        a.setPosition(10, 20);
        b.setPosition(-5.5, 7);
        b.setBoundingBox(60, 30);
        graph.addNode(a);
        graph.addNode(b);
        graph.addNode(c);
        // Node c is added and then removed, so only a and b may come back.
        graph.removeNode(c);
        graph.insertEdge(new Edge(a, b, null));
        graph.insertEdge(new Edge(b, b, null));

        GMLobject gml = new GMLobject("graph", 3);
        graph.setGMLvalues(gml, new Factory());
        String text = gml.valueString(1);

        Graph read = new Graph(new GMLobject(new GMLlexer(new StringReader(text)), "graph"), new Factory());

        assertEquals(2, read.numberOfNodes());
        // The read nodes are expected in their original order, a then b.
        Node ra = read.firstNode(), rb = read.nextNode(ra);
        assertEquals("A \"quoted\" & more", ra.getLabel());
        assertEquals(10.0, ra.getX());
        assertEquals(20.0, ra.getY());
        assertEquals(-5.5, rb.getX());
        assertEquals(60.0, rb.getWidth());
        assertEquals(30.0, rb.getHeight());
        // Exactly one edge must join the read a and b, with its original direction; the lookup
        // from rb to rb checks the self-loop.
        Edge[] ab = read.getEdges(ra.getIndex(), rb.getIndex());
        assertEquals(1, ab.length);
        assertSame(ra, ab[0].getTail());
        assertSame(rb, ab[0].getHead());
        assertSame(rb, read.getEdge(rb.getIndex(), rb.getIndex()).getHead());
    }

    @Test
    void gmlWithoutValueIsRejected() {
        assertThrows(ParseError.class,
            () -> new GMLobject(new GMLlexer(new StringReader("node [ id ]")), "graph"));
    }
}
