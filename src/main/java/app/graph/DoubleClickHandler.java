/*
 * Turns double-clicks in the editor's entries list into added entries and routes popup triggers to
 * the editor's list popup. A click maps to a list index. The element there is either a plain
 * LabelEntry or a ListItem wrapping one. Hidden entries and positive-priority items are skipped.
 */
package app.graph;

import app.ui.PopupMouseAdapter2;

import java.awt.Component;
import java.awt.event.MouseEvent;

// Handles double-clicks in the entries list.
class DoubleClickHandler extends PopupMouseAdapter2
{
	public void mouseClicked(MouseEvent ev)
	{
		if (ev.getClickCount() == 2)
		{
			int index = EditorWindow.getEntryList(cc).locationToIndex(ev.getPoint());
			if (index < 0)
				return;
			Object obj = EditorWindow.getEntryList(cc).getModel().getElementAt(index);
			LabelEntry l;
			if (obj instanceof LabelEntry)
				l = (LabelEntry) obj;
			else
			{
				// Items with a priority above zero are not added by a double-click; only priority
				// zero or below passes.
				if (((ListItem) obj).priority > 0)
					return;
				l = ((ListItem) obj).entry;
			}
			if (LabelEntry.isHidden(l))
				return; // hidden label
			EditorWindow.addEntry(cc, l);
		}
	}

	public void onPopup(Component c, int x, int y)
		{ EditorWindow.showListPopup(cc, x, y); }

	private final EditorWindow cc;

	DoubleClickHandler(EditorWindow w)
		{ cc = w; }
}
