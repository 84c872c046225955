package solsavo.viewer.flgl;

import flgl.graph.Node;

/**
 * This class is used as a shell for tree algorithm information for each node.
 */
class TreeNode2  {
	
    public TreeNode2(Node n) {
	// Link the graph node back to its tree node
	node = n;
	node.data = this;
    }

    public TreeNode2() {
    }

    public int  depth;           // app. dep. information
    public TreeNode2  parent;          // app. dep. information

    public TreeNode2  firstChild;
    public TreeNode2  lastChild;

    public TreeNode2  leftSibling;
    public TreeNode2  rightSibling;

    public TreeNode2  threadLeft;
    public TreeNode2  threadRight;

    public boolean isLeaf;

    public double modifier;
    public double preliminary;

    // App. dep. information
    public boolean expanded;

    public Node cachedNode;

    public Node node;
}
