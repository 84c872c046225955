package flgl.algorithm;

import flgl.graph.Graph;

/** A layout algorithm: computes new positions for the nodes of a graph. */
public interface GraphAlgorithm {
    /** Lays out the graph; returns an error message, or null. */
    public String compute(Graph graph, GraphUpdate update);
}
