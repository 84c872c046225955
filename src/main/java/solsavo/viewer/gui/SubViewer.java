/*
 * Builds a panel showing one viewer's value with the workspace's shared renderer and table mouse
 * listener, and records each panel in a per-viewer list in panelsByViewer; closed() takes one
 * panel out of that list and releaseAll drops the viewer's whole list.
 */
package solsavo.viewer.gui;

import app.debug.ThreadListener;
import app.debug.ViewerComponent;
import app.ui.MainFrame;
import app.ui2.VariablePanel;
import app.ui2.ViewerPanel;

import java.util.ArrayList;
import java.util.List;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Value;

/** A viewer's view component.
 * @see Viewer
 */
public class SubViewer extends ViewerPanel
{
    private Viewer viewer;

    public SubViewer(Viewer viewer, ViewerInitData initData)
    {
	super(
	    MainFrame.getInstance2().getWorkspace(),
	    VariablePanel.getSharedRenderer(),
	    MainFrame.getInstance2().getWorkspace().getTableMouseListener());
	this.viewer = viewer;
	boolean topLevel = true;
	ThreadListener viewerService =
	    MainFrame.getInstance2().getWorkspace().getHandler();
	if (viewerService != null)
	{
	    ViewerComponent  vc = viewerService.createViewer(initData);
	    // Default display is switched on when there is no handler, the handler creates nothing, or
	    // it creates a SubViewer; any other component type leaves it off.
	    topLevel = (vc == null) || (vc instanceof SubViewer);
	}
	if (topLevel)
	    setShowDefault(true);
	// Register this sub viewer under its owning viewer.
	java.util.List subViewers = (java.util.List)panelsByViewer.get(viewer);
	// The first panel for a viewer creates that viewer's list.
	if (subViewers == null)
	{
	    subViewers = new ArrayList();
	    panelsByViewer.put(viewer, subViewers);
	}
	subViewers.add(this);
    }

	public void setValue (Value value, String title, String typeName)
	{
		super.setValue(value, title, typeName);
	}

    public void closed()
    {
	java.util.List subViewers = (java.util.List)panelsByViewer.get(viewer);
	// A null list means releaseAll already dropped it, so closing then does nothing.
	if (subViewers != null)
	    subViewers.remove(this);
    }

    public static void releaseAll(Viewer viewer)
    {	
	// Only the list is removed; panels stay alive, and their later closed() calls find no list.
	panelsByViewer.remove(viewer);
    }
}
