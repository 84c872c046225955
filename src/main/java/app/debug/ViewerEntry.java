/*
 * Pairs a Viewer with its ViewerInitData; ThreadListener.findViewers returns arrays of these.
 */
package app.debug;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;

public class ViewerEntry
{
	public Viewer viewer;
	public ViewerInitData initData;


	public ViewerEntry(Viewer viewer, ViewerInitData initData)
	{
		this.viewer = viewer;
		this.initData = initData;
	}
}
