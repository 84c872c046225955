/*
 * A task that shows the list view's scroll bar when the item count exceeds the number of visible
 * items and hides it otherwise, including when the two are equal.
 */
package solsavo.viewer.presentation;

class ListVisibilityUpdater implements Runnable {

	ListVisibilityUpdater(BasicPresentationListView listView) {
		this.listView = listView;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
        BasicPresentationListView.getScrollBar(listView).setVisible(
        		BasicPresentationListView.getItemCount(listView) > BasicPresentationListView.getVisibleCount(listView));
	}

	private final BasicPresentationListView listView;

}
