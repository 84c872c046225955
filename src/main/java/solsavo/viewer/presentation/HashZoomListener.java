/*
 * Handles the hash view's zoom slider in the same pattern as the tile-size listener, but drives
 * the font level and the zoom setting. During a drag it shows the zoom factor in the status label
 * and switches the card panel, then switches back when the drag ends. Every change of level is
 * stored, copied to the settings object and followed by a relayout.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class HashZoomListener implements ChangeListener {

	HashZoomListener(BasicPresentationHashView hashView, JSlider slider) {
		this.hashView = hashView;
		this.slider = slider;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent ce) {
		
		int newLevel = slider.getValue();
		boolean adjusting = slider.getValueIsAdjusting();
		
		// Here the wrapped flag marks a drag in progress; it is set to the adjusting state below.
		if (adjusting && (
				   BasicPresentationHashView.getFontLevel(hashView) != newLevel ||
				   !BasicPresentationHashView.isWrapped(hashView))) {
			// The factor is 2 to the power (level - 40) / 20: level 40 gives 1, 60 gives 2 and 20
			// gives 0.5.
			BasicPresentationHashView.getStatusLabel(hashView).setText(decode("") + BasicPresentationHashView.getNumberFormat().format(Math.pow(2D, (newLevel - 40) / 20D)));
			BasicPresentationHashView.getCardLayout(hashView).show(BasicPresentationHashView.getCardPanel(hashView), decode(""));
		} else
			if (!adjusting && BasicPresentationHashView.isWrapped(hashView))
				BasicPresentationHashView.getCardLayout(hashView).show(BasicPresentationHashView.getCardPanel(hashView), decode(""));
		BasicPresentationHashView.setWrapped(hashView, adjusting);
		
		// Release events with an unchanged level stop here and cause no relayout.
		if (BasicPresentationHashView.getFontLevel(hashView) == newLevel)
			return ;
		
		BasicPresentationHashView.setFontLevel(hashView, newLevel);
        BasicPresentationHashView.loadSettingsFor(hashView).zoomLevel = BasicPresentationHashView.getFontLevel(hashView);
        BasicPresentationHashView.updateLayoutFor(hashView, true);
	}

	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)15) : (i % 5 == 1
							? ((char)23) : (i % 5 == 2
							? ((char)4) : (i % 5 == 3
							? ((char)63) : ((char)94)))));
		}

		return new String(valueCharArray);
	}

	private final JSlider slider;
	private final BasicPresentationHashView hashView;

}
