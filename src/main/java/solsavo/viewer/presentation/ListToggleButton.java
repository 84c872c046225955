/*
 * A toggle button with zero margin whose getBorder always returns the list view's shared default,
 * whatever setBorder stored later.
 */
package solsavo.viewer.presentation;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class ListToggleButton extends JToggleButton {

	public ListToggleButton() {
		setMargin(BasicPresentationListView.zeroInsets_);
		setBorder(BasicPresentationListView.getDefaultBorder());
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#getBorder()
	 */
	public Border getBorder() {
		return BasicPresentationListView.getDefaultBorder();
	}

}
