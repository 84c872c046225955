/*
 * Checks that reverseEdge gives the reversed edge its bends in reverse order, in storage of its
 * own.
 */
package flgl.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import flgl.util.DPoint3;

class EdgeTest {

    @Test
    void reversedEdgeHasItsOwnBendsInReverseOrder() {
        Edge edge = new Edge(new Node(null), new Node(null),
            new DPoint3[] { new DPoint3(1, 0, 0), new DPoint3(2, 0, 0) }, null);
        Edge reversed = edge.reverseEdge();
        assertEquals(2.0, reversed.getBend(0).x);
        assertEquals(1.0, reversed.getBend(1).x);
        // Moving bend 0 of the reversed edge leaves the original's last bend at x 2.0, so the two
        // edges do not share bends.
        reversed.setBend(0, 5, 0, 0);
        assertEquals(2.0, edge.getBend(1).x);
    }
}
