/*
 * A task that shows the hash view's scroll bar only when there are more items than visible slots;
 * equal counts hide it.
 */
package solsavo.viewer.presentation;

class HashVisibilityUpdater implements Runnable {

	HashVisibilityUpdater(BasicPresentationHashView hashView) {
		this.hashView = hashView;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
        BasicPresentationHashView.getScrollBar(hashView).setVisible(
        		BasicPresentationHashView.getItemCount(hashView) > BasicPresentationHashView.getVisibleItemCount(hashView));
	}

	private final BasicPresentationHashView hashView;

}
