/*
 * A toggle button with zero margin whose getBorder always returns the hash view's shared default,
 * so any border stored later by setBorder has no effect on what is returned.
 */
package solsavo.viewer.presentation;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class HashToggleButton extends JToggleButton {

	public HashToggleButton() {
		setMargin(BasicPresentationHashView.zeroInsets_);
		setBorder(BasicPresentationHashView.getDefaultBorder());
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#getBorder()
	 */
	public Border getBorder() {
		return BasicPresentationHashView.getDefaultBorder();
	}

}
