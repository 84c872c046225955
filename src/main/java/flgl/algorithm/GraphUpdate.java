package flgl.algorithm;

import flgl.graph.Node;

/** What a GraphAlgorithm may ask of the layout that shows the graph. */
public interface GraphUpdate {
    /**
     * Queries only: an algorithm can read selection and spacing here but not change them.
     */
    public boolean isSelected(Node node);
    public Node getSelectedNode();
    public double getHSpacing();
    public double getVSpacing();
}
