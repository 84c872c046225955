/*
 * Lets the graph code hand typed item lists, counts, highlights, selections, a busy flag and
 * popups to a display.
 */
package app.graph;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

// Receives item lists and state updates for display.
public interface ItemHost
{
	void setClosableItems(String type, List entries, boolean canClose);
	void setItems(String type, List entries);
	void setCount(String type, int num);
	void highlightItems(List nodes);
	void selectItems(List nodes);
	void setBusy(boolean b);
	void showPopup(Collection entries, Component comp);
}
