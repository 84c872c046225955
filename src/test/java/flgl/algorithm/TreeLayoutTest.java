/*
 * Runs TreeAlgorithm with direction 'd' on a root with two children and checks the positions it
 * writes back into the nodes. The root stays where it was, and the children share one row below
 * it. The children are centred on the root and are at least one node width plus the horizontal
 * spacing apart.
 */
package flgl.algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import org.junit.jupiter.api.Test;

import solsavo.viewer.flgl.TreeAlgorithm;

class TreeLayoutTest {

    /**
     * Fixed layout parameters with nothing selected; the assertions reuse the 30 horizontal and 40
     * vertical spacing.
     */
    static class Update implements GraphUpdate {
        public boolean isSelected(Node node) { return false; }
        public Node getSelectedNode() { return null; }
        public double getHSpacing() { return 30; }
        public double getVSpacing() { return 40; }
    }

    @Test
    void downwardTreePutsChildrenInARowBelowTheRoot() {
        Graph graph = new Graph();
        Node root = new Node(null), left = new Node(null), right = new Node(null);
        root.setPosition(100, 50);
        // The children start almost on top of each other, so the separation checked below has to
        // come from the layout.
        left.setPosition(0, 0);
        right.setPosition(5, 0);
        graph.addNode(root);
        graph.addNode(left);
        graph.addNode(right);
        graph.insertEdge(new Edge(root, left, null));
        graph.insertEdge(new Edge(root, right, null));

        // A null result is what the test expects when the layout succeeds.
        assertNull(new TreeAlgorithm('d').compute(graph, new Update()));

        assertEquals(100.0, root.getX());
        assertEquals(50.0, root.getY());
        // one rank below: spacing plus half the heights of both levels
        assertEquals(50.0 - 40 - root.getHeight(), left.getY());
        assertEquals(left.getY(), right.getY());
        assertEquals(root.getX(), (left.getX() + right.getX()) / 2.0, 1e-9);
        assertTrue(right.getX() - left.getX() >= left.getWidth() + 30);
        // After layout the root-to-left edge is expected to carry two bend points.
        assertEquals(2, graph.getEdge(root.getIndex(), left.getIndex()).getNumBends());
    }
}
