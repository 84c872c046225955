package solsavo.viewer.flgl;

import flgl.graph.Node;

import java.util.Comparator;

/**
 * Compares TreeNode2 objects so that nodes in a tree are ordered
 * by position, horizontally for up/down trees and vertically otherwise.
 * Compares based on a tree node's corresponding Node's position.
 */
class TreeNodeOrderComparator implements Comparator {
    private final TreeAlgorithm algorithm;
    TreeNodeOrderComparator(TreeAlgorithm algorithm) {
	this.algorithm = algorithm;
    }
    public int compare(Object o1, Object o2) {
	Node n1 = ((TreeNode2)o1).node;
	Node n2 = ((TreeNode2)o2).node;
	double cmpValue1;
	double cmpValue2;
	if (TreeAlgorithm.getOrientation(algorithm) == 'd'
	    || TreeAlgorithm.getOrientation(algorithm) == 'u') {
	    cmpValue1 = n1.getX();
	    cmpValue2 = n2.getX();
	} else {
	    cmpValue1 = n1.getY();
	    cmpValue2 = n2.getY();
	}
	if (cmpValue1 < cmpValue2) return -1;
	if (cmpValue1 > cmpValue2) return 1;
	return 0;
    }
}
