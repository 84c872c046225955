/*
 * Holds left, right and parent relative-path files with a title and an expanded flag for one view
 * entry.
 */
package app.graph;

import app.ui.RelativePathFile;

class ViewNode
{
	public RelativePathFile left, right, parent;
	public String title;
	public boolean expanded;

	public ViewNode(RelativePathFile left, RelativePathFile right,
		RelativePathFile parent, String title, boolean expanded)
	{
		this.left = left;
		this.right = right;
		this.parent = parent;
		this.title = title;
		this.expanded = expanded;
	}
}
