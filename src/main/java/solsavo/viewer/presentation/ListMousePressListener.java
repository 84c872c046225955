/*
 * Turns a mouse press on the list view into a selection. The press position along the scroll axis
 * is mapped to an item index inside the visible window. The item's boxes are then tested to choose
 * the selection type, and the view's update runs only when the selection actually changes.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMousePressListener extends MouseAdapter {

	ListMousePressListener(BasicPresentationListView listView) {
		this.listView = listView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent evt) {
		
		int oldSelItemIndex = BasicPresentationListView.getSelectedIndexOf(listView);
		int oldSelectionType = BasicPresentationListView.getSelectionTypeOf(listView);
		// Resetting to -1 first means a miss leaves nothing selected.
		BasicPresentationListView.setSelectedIndex(listView, -1);

		int y = evt.getY();
		int x = evt.getX();
		int n;
		// This uses the same slot arithmetic as the hash view. Offset 0, cell offset 5, gap 2,
		// cell height 32 and y 70 give (70-5-1)/30 = 2. The cell size must exceed the gap.
		if (BasicPresentationListView.isVertical(listView)) {
			n =
				BasicPresentationListView.getScrollOffset(listView) +
							(y - BasicPresentationListView.getCellOffset(listView) - BasicPresentationListView.getInnerGap(listView) / 2) /
							(BasicPresentationListView.getCellHeight(listView) - BasicPresentationListView.getInnerGap(listView));
		} else {
			n =
				BasicPresentationListView.getScrollOffset(listView) +
							(x - BasicPresentationListView.getCellOffset(listView) - BasicPresentationListView.getInnerGap(listView) / 2) /
							(BasicPresentationListView.getCellWidth(listView) - BasicPresentationListView.getInnerGap(listView));
		}

		// Expanded flags are indexed from the scroll offset, so this bounds check has to come
		// before the array access.
		if (n >= BasicPresentationListView.getScrollOffset(listView) && n < BasicPresentationListView.getScrollOffset(listView) + BasicPresentationListView.getVisibleCount(listView) && n < BasicPresentationListView.getItemCount(listView))
			if (BasicPresentationListView.isAccessoryEnabled(listView) && BasicPresentationListView.getItemExpandedFlags(listView)[n - BasicPresentationListView.getScrollOffset(listView)]) {
				if (listView.getObjectNodeRect_(n).contains(x, y)) {
					BasicPresentationListView.setSelectedIndex(listView, n);
					BasicPresentationListView.setSelectionType(listView, 0);
				} else
					if (listView.getNodeRect_(n).contains(x, y)) {
						BasicPresentationListView.setSelectedIndex(listView, n);
						// A row hit yields type 1 only when linked display is on; otherwise it
						// gets the same type as an object-box hit.
						BasicPresentationListView.setSelectionType(listView, BasicPresentationListView.isShowLinked(listView) ? 1 : 0);
					}

			} else {
				if (listView.getNodeRect_(n).contains(x, y)) {
					BasicPresentationListView.setSelectedIndex(listView, n);
					BasicPresentationListView.setSelectionType(listView, BasicPresentationListView.isShowLinked(listView) ? 1 : 0);
				}
			}
		// && binds tighter than ||, so an item change always updates, while a type change updates
		// only when an item is selected.
		if (BasicPresentationListView.getSelectedIndexOf(listView) != oldSelItemIndex || BasicPresentationListView.getSelectedIndexOf(listView) >= 0 && BasicPresentationListView.getSelectionTypeOf(listView) != oldSelectionType)
			BasicPresentationListView.getInitData(listView).update();
	}

	private final BasicPresentationListView listView;

}
