package app.graph;

import app.ui.RelativePathFile;

import flgl.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the data for one graph node: links, flags, times, children and attributes. Entries sort by
 * label.
 */
public class NodeEntry implements Comparable {
	public RelativePathFile inputLink, outputLink, resource;
	public boolean isLocked, isSelected, isHidden;
	public long timestamp, modified, size, sequence;
	public Node node;
	public ArrayList children;
	public String key, label;
	/**
	 * Created with each entry, so it is never null unless it is reassigned.
	 */
	public HashMap attributes = new HashMap();
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_4 = 4;
	public int index;

	public String toString() {
		return label;
	}

	/**
	 * Compares labels ignoring case, then breaks ties by case: "abc" and "ABC" tie ignoring case,
	 * and 'a' (97) minus 'A' (65) gives 32, so "ABC" sorts first. Any other type returns -1, and a
	 * null label throws.
	 */
	public int compareTo(Object obj) {
		if (!(obj instanceof NodeEntry)) {
			return -1;
		}
		int retval = label.compareToIgnoreCase(((NodeEntry)obj).label);
		if (retval == 0)
			retval = label.compareTo(((NodeEntry)obj).label);
		return retval;
	}
}
