package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.awt.Component;

/**
 **
 ** Popup within LGL window client
 **
 **/
public interface Layout$PopupObserver {
	/**
	 * Called for a popup on a node, with the component and x, y.
	 */
	public void flglNodePopup (Node node, Component comp, int x, int y);
	public void flglEdgePopup (Edge edge, Component comp, int x, int y);
	public void flglBackgroundPopup (Component comp, int x, int y);
}
