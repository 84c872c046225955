/*
 * Copies a new scroll-bar value into the list view's offset when it differs. The view then tries a
 * quick update, and the full update runs only if that returns false.
 */
package solsavo.viewer.presentation;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ListScrollListener implements AdjustmentListener {

	ListScrollListener(BasicPresentationListView listView) {
		this.listView = listView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		int val = evt.getValue();
		if (val == BasicPresentationListView.getScrollOffset(listView))
			return ;
		
		BasicPresentationListView.setScrollOffset(listView, val);
		if (!listView.quickUpdate())
			BasicPresentationListView.getInitData(listView).update();
	}

	private final BasicPresentationListView listView;

}
