/*
 * A slider for the list view whose tooltip reports the current zoom factor between two decoded
 * pieces of text.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseEvent;

import javax.swing.JSlider;

class ListZoomSlider extends JSlider {

	ListZoomSlider(BasicPresentationListView listView,
			int minimum,
			int maximum,
			int value) {
		super(minimum, maximum, value);
		this.listView = listView;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
	 */
	public String getToolTipText(MouseEvent evt) {
		// The factor comes from the view's stored font scale, not from the slider's value, as 2 to
		// the power (scale - 40) / 20. So 40 shows 1 and 80 shows 4.
		return decode("") + BasicPresentationListView.getDecimalFormat().format(Math.pow(2, (BasicPresentationListView.getFontScale(listView) - 40) / 20.0)) + decode("");
	}

	private final BasicPresentationListView listView;

	/**
	 * XORs each character with five values that repeat by index.
	 */
	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)76) : (i % 5 == 1
							? ((char)8) : (i % 5 == 2
							? ((char)16) : (i % 5 == 3
							? ((char)53) : ((char)119)))));
		}

		return new String(valueCharArray);
	}

}
