/*
 * Switches the hash view between its two layouts when the orientation toggle fires. The toggle's
 * state sets the split pane orientation and the view's vertical flag, which is copied into the
 * settings object. The scroll bar is then taken out of its panel and added back with the matching
 * orientation and layout constraint. Finally the divider is recentred and the tooltip is set to
 * match.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

class HashOrientationListener implements ActionListener {

	HashOrientationListener(
			BasicPresentationHashView hashView,
			JToggleButton orientationToggle) {
		this.hashView = hashView;
		this.orientationToggle = orientationToggle;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// A selected toggle gives a side-by-side split and sets the vertical flag; an unselected
		// one gives a top-and-bottom split.
		BasicPresentationHashView.getSplitPane(hashView).setOrientation(orientationToggle.isSelected() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
		BasicPresentationHashView.setVertical(hashView, orientationToggle.isSelected());
        BasicPresentationHashView.loadSettingsFor(hashView).vertical = BasicPresentationHashView.getVertical(hashView);
		// The bar is detached first and then added again with the constraint chosen for the new
		// orientation.
		BasicPresentationHashView.getScrollPanel(hashView).remove(BasicPresentationHashView.getScrollBar(hashView));
		if (BasicPresentationHashView.getVertical(hashView)) {
            BasicPresentationHashView.getScrollBar(hashView).setOrientation(JScrollBar.VERTICAL);
	        BasicPresentationHashView.getScrollPanel(hashView).add(BasicPresentationHashView.getScrollBar(hashView), decode(""));
		} else {
            BasicPresentationHashView.getScrollBar(hashView).setOrientation(JScrollBar.HORIZONTAL);
	        BasicPresentationHashView.getScrollPanel(hashView).add(BasicPresentationHashView.getScrollBar(hashView), decode(""));
		}
		
		// 0.5 puts the divider at half the pane's size in either orientation.
		BasicPresentationHashView.getSplitPane(hashView).setDividerLocation(0.5D);
		if (orientationToggle.isSelected()) {
			orientationToggle.setToolTipText(decode(""));
		} else {
			orientationToggle.setToolTipText(decode(""));	
		}
	}

	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)104) : (i % 5 == 1
							? ((char)46) : (i % 5 == 2
							? ((char)70) : (i % 5 == 3
							? ((char)73) : ((char)73)))));
		}

		return new String(valueCharArray);
	}

	private final JToggleButton orientationToggle;
	private final BasicPresentationHashView hashView;

}
