package app.graph;

import java.util.HashMap;

/**
 * Holds a layout's name, path, label and size, id-keyed node and edge maps, layer, depth and
 * timestamp.
 */
class LayoutState
{
	public String name, path;
	public String label;
	public int width, height;

	public HashMap nodesById = new HashMap();
	public HashMap edgesById = new HashMap();
	public int layer = -3;
	public int depth = 0;
	public long timestamp;

	LayoutState() { }
}
