/*
 * Handles the hash view's tile-size slider. While the knob is dragged, it shows the pending level
 * in a status label and switches the card panel to one card; when the drag ends, it switches to
 * the other. Every real change of value is stored in the view, copied to the settings object as
 * the tile size and followed by a relayout, even in mid-drag.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class HashSliderListener implements ChangeListener {

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent ce) {
		
		int newLevel = slider.getValue();
		boolean adjusting = slider.getValueIsAdjusting();

		// The label shows the level divided by ten, so 35 reads as 3.5. The pending flag stops the
		// card switch from repeating on drag events that bring no new value.
		if (adjusting && (
				   BasicPresentationHashView.getWidthLevel(hashView) != newLevel ||
				   !BasicPresentationHashView.isUpdatePending(hashView))) {
			BasicPresentationHashView.getStatusLabel(hashView).setText(decode("") + newLevel / 10.0D);
			BasicPresentationHashView.getCardLayout(hashView).show(BasicPresentationHashView.getCardPanel(hashView), decode(""));
		} else
			if (!adjusting && BasicPresentationHashView.isUpdatePending(hashView))
				BasicPresentationHashView.getCardLayout(hashView).show(BasicPresentationHashView.getCardPanel(hashView), decode(""));
		// The flag ends up equal to the slider's adjusting state, so the next event can tell the
		// end of a drag from its continuation.
		BasicPresentationHashView.setUpdatePending(hashView, adjusting);
		
		// Levels are equal when only the adjusting state changed, as on release, and then no
		// relayout is needed.
		if (BasicPresentationHashView.getWidthLevel(hashView) == newLevel)
			return ;
		
		BasicPresentationHashView.setWidthLevel(hashView, newLevel);
        BasicPresentationHashView.loadSettingsFor(hashView).tileSize = BasicPresentationHashView.getWidthLevel(hashView);
        BasicPresentationHashView.updateLayoutFor(hashView, true);
	}

	HashSliderListener(BasicPresentationHashView hashView, JSlider slider) {
		this.hashView = hashView;
		this.slider = slider;
	}

	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)77) : (i % 5 == 1
							? ((char)61) : (i % 5 == 2
							? ((char)98) : (i % 5 == 3
							? ((char)96) : ((char)58)))));
		}

		return new String(valueCharArray);
	}

	private final JSlider slider;
	private final BasicPresentationHashView hashView;

}
