/*
 * Lays out the visible nodes of a graph by force simulation: every pair of nodes repels with
 * magnitude length²/d, and each visible edge pulls its ends with magnitude d²/length. Each of the
 * iterations sums the forces, then moves every node along its net force by at most the current
 * temperature, which shrinks by 5% per step. The final positions are written back to the nodes and
 * edge bends are removed. Node.data temporarily holds each node's array index so edges can find
 * their ends, and it is set to null afterwards.
 */
package flgl.spring;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Spring embedder: edges pull their ends together like springs, all nodes push
 * each other apart. The visible nodes move until the forces balance.
 */
public class Spring implements GraphAlgorithm {
    protected int iterations = 200;

    public String compute(Graph graph, GraphUpdate update) {
        Vector nodes = new Vector();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node))
            if (node.isVisible())
                nodes.addElement(node);
        int n = nodes.size();
        // With fewer than two visible nodes there is nothing to balance, and the method returns
        // without moving anything.
        if (n < 2)
            return null;

        // natural spring length: node size plus spacing
        double length = Math.max(update.getHSpacing(), update.getVSpacing());
        double size = 0;
        for (int i = 0; i < n; i++) {
            Node node = (Node)nodes.elementAt(i);
            size = Math.max(size, Math.max(node.getWidth(), node.getHeight()));
        }
        // For example, spacings 20 and 30 and a largest node of 40x60 give a length of 90.
        length += size;

        double[] x = new double[n], y = new double[n];
        double[] dx = new double[n], dy = new double[n];
        for (int i = 0; i < n; i++) {
            Node node = (Node)nodes.elementAt(i);
            // nodes at one place are spread on a circle first
            x[i] = node.getX() + Math.cos(i) * 0.01 * length;
            // The offset radius is 1% of length at angle i radians, so nodes starting at the same
            // point get distinct positions and a usable repulsion direction.
            y[i] = node.getY() + Math.sin(i) * 0.01 * length;
            // An edge whose end holds no Integer in data is skipped in the attraction loop.
            node.data = new Integer(i);
        }

        // With length 90 and 16 nodes, the first step may move a node up to 360. After 200 steps
        // the cap is 360·0.95^200, about 0.013.
        double temperature = length * Math.sqrt(n);
        for (int step = 0; step < iterations; step++) {
            for (int i = 0; i < n; i++)
                dx[i] = dy[i] = 0;
            // repulsion between all pairs
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    double ddx = x[i] - x[j], ddy = y[i] - y[j];
                    // The 1e-4 floor keeps the force finite when two nodes coincide.
                    double d2 = Math.max(ddx*ddx + ddy*ddy, 1e-4);
                    double f = length * length / d2;
                    dx[i] += ddx * f;
                    dy[i] += ddy * f;
                    dx[j] -= ddx * f;
                    dy[j] -= ddy * f;
                }
            }
            // attraction along the edges
            Enumeration e = graph.getEdges();
            while (e.hasMoreElements()) {
                Edge edge = (Edge)e.nextElement();
                if (!edge.isVisible() || !(edge.getHead().data instanceof Integer)
                    || !(edge.getTail().data instanceof Integer))
                    continue;
                int i = ((Integer)edge.getTail().data).intValue();
                int j = ((Integer)edge.getHead().data).intValue();
                // Self-loops exert no force and are skipped.
                if (i == j)
                    continue;
                double ddx = x[i] - x[j], ddy = y[i] - y[j];
                double d = Math.sqrt(ddx*ddx + ddy*ddy);
                // For a single pair, attraction d²/length equals repulsion length²/d at d =
                // length, so a lone edge settles at the natural length.
                double f = d / length;
                dx[i] -= ddx * f;
                dy[i] -= ddy * f;
                dx[j] += ddx * f;
                dy[j] += ddy * f;
            }
            // move, at most by the temperature, which cools down
            for (int i = 0; i < n; i++) {
                double d = Math.sqrt(dx[i]*dx[i] + dy[i]*dy[i]);
                // A zero net force would divide by zero, so such a node stays put.
                if (d > 0) {
                    double move = Math.min(d, temperature);
                    x[i] += dx[i] / d * move;
                    y[i] += dy[i] / d * move;
                }
            }
            temperature *= 0.95;
        }

        for (int i = 0; i < n; i++) {
            Node node = (Node)nodes.elementAt(i);
            node.setPosition(x[i], y[i]);
            node.data = null;
        }
        // Stored bend points are cleared because the nodes under them have moved.
        graph.removeEdgeBends();
        return null;
    }
}
