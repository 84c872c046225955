package solsavo.viewer.flgl;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import flgl.util.DPoint3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class TreeAlgorithm implements GraphAlgorithm  {

    /**
     * Set the mode of this tree algorithm. Can be ALL, all nodes at tree
     * levels are affected, or SELECTED, only selected nodes at tree levels
     * are affected. Default is ALL.
     */
    public void setMode(int m) {
	mode = m;
    }

    /**
     * Set the root of the tree.
     * If null, the root of the tree is found in the Graph.
     */
    public void setRoot(Node root) {
	this.root = root;
    }

    /**
     * Returns the root set with setRoot, or null if none is set.
     */
    public Node getRoot() {
	return root;
    }

    /**
     * Set whether to bend edges to make the tree look better.
     * The default is true.
     */
    public void setBendEdges(boolean bendEdges) {
	this.bendEdges = bendEdges;
    }

    /**
     * Returns true if this TreeAlgorithm object is set to bend edges
     * to make the tree look better.
     */
    public boolean getBendEdges() {
	return bendEdges;
    }

    /**
     * Creates a tree layout with the given orientation.
     * @param o Orientation of the tree. Can be...
     *   'd' down
     *   'u' up
     *   'l' left
     *   'r' right
     */
    public TreeAlgorithm(char o) {
	orientation = o;
    }

    /**
     * Compute tree positions for a graph.
     */
    public String compute(Graph g, GraphUpdate upd) {
	Node firstRoot = null;
	int numRoots = 0;
	List roots = new ArrayList();

	// if root is set, compute from sub tree with root as parent
	if (root != null) {
	    firstRoot = root;
	    numRoots = 1;
	    roots.add( firstRoot );
	} else if (g.isDirected()) {
	    // Marks nodes that are the head of a visible edge
	    Object rootObj = new Object();
	    Enumeration e;
	    // A node is a root if no visible edge points to it
	    e = g.getEdges();
	    while (e.hasMoreElements()) {
		Edge edge = (Edge)e.nextElement();
		if (edge.isVisible() && (mode == ALL || upd.isSelected(edge.getTail()))) {
		    edge.getHead().data = rootObj;
		}
	    }
	    // Select root nodes; the last one found anchors the layout
	    Node node = g.firstNode();
	    while (node != null) {
		if (node.isVisible() && (mode == ALL || upd.isSelected(node))) {
		    if (node.data == null) {
			firstRoot = node;
			roots.add( node );
			numRoots++;
		    } else {
			// Clear the marker
			node.data = null;
		    }
		} else {
		    node.data = null;
		}
		node = g.nextNode(node);
	    }
	} else {
	    // Undirected, use the selected node as root
	    firstRoot = upd.getSelectedNode();
	    if (firstRoot != null) {
		numRoots = 1;
		roots.add( firstRoot );
	    }
	}

	if (numRoots == 0) {
	    return decodeString("");
	}

	if (orientation == 'u' || orientation == 'd') {
	    // Levels stacked vertically
	    rankSpacing = upd.getVSpacing();
	    subtreeSpacing = siblingSpacing = upd.getHSpacing();
	} else {
	    // Levels stacked horizontally
	    rankSpacing = upd.getHSpacing();
	    subtreeSpacing = siblingSpacing = upd.getVSpacing();
	}

	// Remember origin of tree
	origin = firstRoot.getPosition();

	// Build a tree
	graph = g;
	maxDepth = 0;

	TreeNode2 tree = buildTree(roots, upd);

	// Initialize arrays

	levelLastNodes = new TreeNode2[maxDepth+1];
	for (int i=0; i<maxDepth+1; i++) levelLastNodes[i] = null;
	firstWalk(tree);

	levelWidths = new double[maxDepth+1];
	for (int i=0; i<maxDepth+1; i++) levelWidths[i] = 0.0;
	computeLevelWidths(tree);

	levelPositions = new double[maxDepth+1];
	levelPositions[0] = 0.0;
	for (int i=1; i<maxDepth+1; i++) {
	    levelPositions[i] = levelPositions[i-1] + (levelWidths[i-1]+levelWidths[i])/2.0;
	}
	secondWalk(tree, 0.0);

	// Shift all nodes so the anchoring root keeps its original position
	double xshift = origin.x - firstRoot.getPosition().x;
	double yshift = origin.y - firstRoot.getPosition().y;

	Node node = g.firstNode();
	while (node != null) {
	    if (node.data != null && ((TreeNode2)node.data).depth != -1) {
		DPoint p = node.getPosition();
		node.setPosition(p.x+xshift, p.y+yshift);
	    }
	    node = g.nextNode(node);
	}

	// Bend edges, so connection of child to parent lie on subtree lines
	if (bendEdges) {
	    Enumeration e = g.getEdges();
	    DPoint3 headPos = new DPoint3();
	    DPoint3 tailPos = new DPoint3();
	    while (e.hasMoreElements()) {
		Edge edge = (Edge)e.nextElement();
		if (edge.isVisible()) {
		    Node head = edge.getHead();
		    Node tail = edge.getTail();
		    if (head.data != null && tail.data != null
			&& ((TreeNode2)head.data).parent == tail.data) {
			head.getPosition3(headPos);
			tail.getPosition3(tailPos);
			DPoint3 cp[] = new DPoint3[2];
			cp[0] = new DPoint3();
			cp[1] = new DPoint3();
			if (orientation == 'l' || orientation == 'r') {
			    double pos;
			    pos = levelWidths[((TreeNode2)tail.data).depth]/2.0;
			    double x;
			    if (orientation == 'l') {
				x = (-pos-rankSpacing/2.0)+tailPos.x;
			    } else {
				x = (pos+rankSpacing/2.0)+tailPos.x;
			    }
			    cp[0].x = cp[1].x = x;
			    cp[0].y = tailPos.y;
			    cp[1].y = headPos.y;
			} else {
			    double pos = levelWidths[((TreeNode2)tail.data).depth]/2.0;
			    double y;
			    if (orientation == 'd') {
				y = (-pos-rankSpacing/2.0)+tailPos.y;
			    } else {
				y = (pos+rankSpacing/2.0)+tailPos.y;
			    }
			    cp[0].y = cp[1].y = y;
			    cp[0].x = tailPos.x;
			    cp[1].x = headPos.x;
			}
			edge.setBends(cp);
		    }
		}
	    }
	}

	// clean up
	node = g.firstNode();
	while (node != null) {
	    node.data = null; // clean up
	    node = g.nextNode(node);
	}
	graph = null;
	origin = null;
	levelLastNodes = null;
	levelWidths = null;
	levelPositions = null;
	return null;
    }

    private TreeNode2 buildTree(List roots, GraphUpdate upd) {
	// Create array of TreeNode2 objects from array of roots
	TreeNode2 rootNodes[] = new TreeNode2[roots.size()];
	Iterator iter = roots.iterator();
	int i = 0;
	while (iter.hasNext()) {
	    rootNodes[i++] = new TreeNode2( (Node)iter.next() );
	}
	TreeNode2 root = new TreeNode2();
	root.depth = 0;
	if (i == 0) {
	    root.isLeaf = true;
	} else {
	    linkChildren( rootNodes, i, root, 1, upd );
	}
	return root;
    }

    private void buildSubtree(TreeNode2 root, int depth, GraphUpdate upd) {
	root.depth = depth;
	if (depth > maxDepth) maxDepth = depth;
	Node node = root.node;

	// Allocate array sized by the number of children
	TreeNode2 childNodes[] = new TreeNode2[node.numberOfChildren()];
	root.expanded = true;
	int i = 0;
	Node childNode;

	int nodeIndex = graph.getIndexFromNode(node);
	int childIndex = node.firstChild();
	while (childIndex != -1) {

	    // Only follow visible edges
	    if (graph.getEdge(nodeIndex, childIndex).isVisible()) {
		childNode = graph.getNodeFromIndex(childIndex);
		// The child must be visible and not already part of the tree.
		if ((mode != SELECTED || upd.isSelected(childNode))
		    && childNode.isVisible() && childNode.data == null) {
		    childNodes[i++] = new TreeNode2(childNode);
		}
	    }
	    childIndex = node.nextChild();
	}

	// Build the subtree, if this node has children
	if (i == 0) {
	    root.isLeaf = true;

	} else {
	    linkChildren( childNodes, i, root, depth, upd );
	}
    }

    /**
     * Set the initial order of the children in the tree.
     * Build subtrees from child nodes of current tree.
     */
    private void linkChildren(TreeNode2 childNodes[], int n, TreeNode2 root, int depth, GraphUpdate upd) {
		Arrays.sort(childNodes,0,n,comparator);
		// Link nodes as a doubly linked list of nodes (childNodes[])
		root.firstChild = childNodes[0];
		root.lastChild = childNodes[n-1];
		int i;
		for (i=0; i<n; i++) childNodes[i].parent = root;

		// Link siblings
		for (i=0; i<n-1; i++) childNodes[i].rightSibling = childNodes[i+1];
		for (i=1; i<n; i++) childNodes[i].leftSibling = childNodes[i-1];

		// Fill subtrees recursively
		for (i=0; i<n; i++) {
			buildSubtree(childNodes[i], depth+1, upd);
		}
    }

    /**
     * Process first pass through tree.
     */
    private void firstWalk(TreeNode2 v) {
	TreeNode2 child;
	Node N = v.node;
	// Chain v to node on same level
	v.threadLeft = levelLastNodes[v.depth];
	if (v.threadLeft != null) v.threadLeft.threadRight = v;
	levelLastNodes[v.depth] = v;
	if (v.leftSibling != null) {
	    if (orientation == 'd' || orientation == 'u') {
		v.preliminary = v.leftSibling.preliminary + siblingSpacing
		    + (N.getWidth() + v.leftSibling.node.getWidth())/2.0;
	    } else {
		v.preliminary = v.leftSibling.preliminary + siblingSpacing
		    + (N.getHeight() + v.leftSibling.node.getHeight())/2.0;
	    }
	}
	if (!v.isLeaf) {
	    // Walk the children first
	    child = v.firstChild;
	    while (child != null) {
		firstWalk(child);
		child = child.rightSibling;
	    }
	    double midPoint = (v.firstChild.preliminary + v.lastChild.preliminary)/2.0;
	    if (v.leftSibling != null) {
		v.modifier = v.preliminary - midPoint;
		apportion(v);
	    } else {
		v.preliminary = midPoint;
	    }
	}
    }

    /**
     * Moves the subtree of v away from the subtrees to its left
     * where their contours overlap.
     */
    private void apportion(TreeNode2 v) {
	Node vn = v.node;
	TreeNode2 vip, vim, vop, vom;
	double vipMod, vimMod;
	double prelimSep, modSep;
	int distance;

	vip  = v.firstChild;
	vim  = vip.threadLeft;

	distance = 1;

	while (vip != null && vim != null) {
	    vipMod = vimMod = 0.0;
	    // Ancestors of vip and vim at the level of v
	    vop  = vip;
	    vom  = vim;
	    for (int i=0; i<distance; i++) {
		vop = vop.parent;
		vom = vom.parent;
		vipMod += vop.modifier;
		vimMod += vom.modifier;
	    }
	    if (orientation == 'd' || orientation == 'u') {
		prelimSep = vim.preliminary + vimMod + subtreeSpacing;
		// Use node width
		prelimSep += (vip.node.getWidth()+vim.node.getWidth())/2.0;
	    } else {
		prelimSep = vim.preliminary + vimMod + subtreeSpacing;
		// Use node height
		prelimSep += (vip.node.getHeight()+vim.node.getHeight())/2.0;
	    }
	    prelimSep = prelimSep - vip.preliminary - vipMod;
	    if (prelimSep > 0) {
		// Count the siblings between v and vom
		TreeNode2 un = v;
		int count = 0;
		while (un!=null && un!=vom) {
		    count++;
		    un = un.leftSibling;
		}
		// vom is not a left sibling of v
		if (un == null) return;
		// Move v and the subtrees between v and vom to the right,
		// spreading the shift over them.
		un = v;
		modSep = prelimSep/count;
		while (un != vom) {
		    un.preliminary += prelimSep;
		    un.modifier += prelimSep;
		    prelimSep = prelimSep - modSep;
		    un = un.leftSibling;
		}
	    }
	    distance++;
	    if (vip.firstChild == null) {
		// Find the contour node at the next level
		vip = findContourNode(v, 0, distance);
	    } else {
		vip = vip.firstChild;
	    }
	    if (vip != null) {
		vim = vip.threadLeft;
	    }
	}
    }

    private TreeNode2 findContourNode(TreeNode2 P, int distance, int maxDistance) {
	// Finds the leftmost node maxDistance levels below P.
	if (distance >= maxDistance) {
	    return P;
	}
	if (P.firstChild == null) {
	    return null;
	} else {
	    TreeNode2 child = P.firstChild;
	    TreeNode2 contour = findContourNode(child, distance+1, maxDistance);
	    while (contour == null && child.rightSibling != null) {
		child = child.rightSibling;
		contour = findContourNode(child, distance+1, maxDistance);
	    }
	    return contour;
	}
    }

    /**
     * Second pass: assigns final positions from the preliminary
     * values, the accumulated modifiers and the level positions.
     */
    private void secondWalk(TreeNode2 v, double m) {
	double  x = 0;
	double  y = 0;
	x = v.preliminary + m;
	y = -v.depth*rankSpacing - levelPositions[v.depth];
	if (v.firstChild != null) secondWalk(v.firstChild, m+v.modifier);
	if (v.rightSibling != null) secondWalk(v.rightSibling, m);
	if (v.node != null) {
	    if (orientation == 'd') {
		v.node.setPosition(x, y);
	    } else if (orientation == 'u') {
		v.node.setPosition(x, -y);
	    } else if (orientation == 'l') {
		v.node.setPosition(y, x);
	    } else if (orientation == 'r') {
		v.node.setPosition(-y, x);
	    }
	}
    }

    /**
     * Compute width of each level.
     */
    private void computeLevelWidths(TreeNode2 v) {
	// Record the largest node extent along the level direction.
	if (orientation == 'd' || orientation == 'u') {
	    if (v.node != null && v.node.getHeight() > levelWidths[v.depth]) {
		levelWidths[v.depth] = v.node.getHeight();
	    }
	} else {
	    if (v.node != null && v.node.getWidth() > levelWidths[v.depth]) {
		levelWidths[v.depth] = v.node.getWidth();
	    }
	}
	// Find size of children
	if (v.firstChild != null) computeLevelWidths(v.firstChild);
	if (v.rightSibling != null) computeLevelWidths(v.rightSibling);
    }

    static char getOrientation(TreeAlgorithm algorithm) {
	return algorithm.orientation;
    }

    private static String decodeString(String toDecode) {
	// XOR-decodes the string with a five-value repeating key.
	char chars[] = toDecode.toCharArray();
	int len = chars.length;
	for (int i=0; i<len; i++) {
	    switch (i%5) {
		case 0: chars[i] ^= 51; break;
		case 1: chars[i] ^= 106; break;
		case 2: chars[i] ^= 56; break;
		case 3: chars[i] ^= 51; break;
		default: chars[i] ^= 18; break;
	    }
	}
	return new String(chars);
    }

    // Algorithm parameters

    private char   orientation;

    // Large tree information, set during compute.
    private Graph    graph;
    private DPoint origin;
    private int maxDepth;
    private TreeNode2  levelLastNodes[];   // One for each depth from 0 to maxDepth, inclusively
    private double levelWidths[];    // One for each depth from 0 to maxDepth, inclusively
    private double levelPositions[]; // One for each depth from 0 to maxDepth, inclusively
    private double rankSpacing;        // space between levels
    private double subtreeSpacing;     // space between subtrees
    private double siblingSpacing;     // space between immediate siblings

    public static final int ALL = 0;
    public static final int SELECTED = 1;
    private int mode = ALL;
    private Node root;
    private boolean bendEdges = true;

    private static Object lock = new Object();
    // Orders siblings by their current position
    private Comparator comparator = new TreeNodeOrderComparator(this);

}
