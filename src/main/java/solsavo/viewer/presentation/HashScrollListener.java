/*
 * Keeps the hash view's scroll offset in step with its scroll bar and skips events that bring no
 * change. A new offset goes first to the view's quick update, and the full update runs only if
 * that returns false.
 */
package solsavo.viewer.presentation;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class HashScrollListener implements AdjustmentListener {

	HashScrollListener(BasicPresentationHashView hashView) {
		this.hashView = hashView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		int val = evt.getValue();
		if (val == BasicPresentationHashView.getOffsetValue(hashView))
			return ;
		
		BasicPresentationHashView.setOffset(hashView, val);
		if (!hashView.quickUpdate())
			BasicPresentationHashView.getInitData(hashView).update();
	}

	private final BasicPresentationHashView hashView;

}
