/*
 * Keeps the list view's gain setting in step with a slider, and shows a numeric readout card while
 * the knob is being dragged. Each change event reads the slider value and its adjusting flag,
 * picks the card to show, stores the flag as the view's pending state, and relayouts only when the
 * value really changed. It then copies the stored value into the view's settings object.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

class GainSliderListener implements ChangeListener {

	private final JSlider slider;
	
	private final BasicPresentationListView listView;

	GainSliderListener(BasicPresentationListView listView, JSlider slider) {
		this.listView = listView;
		this.slider = slider;
	}

	public void stateChanged(javax.swing.event.ChangeEvent e) {
		int value = slider.getValue();
		boolean adjusting = slider.getValueIsAdjusting();
		// While dragging, the readout is refreshed if the value moved or if this is the first
		// adjusting event. When a drag ends with the pending flag still set, the other card is
		// shown again.
		if (adjusting && (BasicPresentationListView.getFontScale(listView) != value || !BasicPresentationListView.isLayoutPending(listView))) {
			// The readout is 2 raised to (value - 40) / 20, so 40 gives 1, 60 gives 2 and 20 gives
			// 0.5. The division uses 20d so the fraction is kept.
			BasicPresentationListView.getEmptyLabel(listView).setText(
					decode("") + BasicPresentationListView.getDecimalFormat().format(Math.pow(2d, (value - 40) / 20d)));
			BasicPresentationListView.getCardLayout(listView).show(BasicPresentationListView.getCardPanel(listView), decode(""));
		}
		else if (!adjusting && BasicPresentationListView.isLayoutPending(listView))
			BasicPresentationListView.getCardLayout(listView).show(BasicPresentationListView.getCardPanel(listView), decode(""));
		// This has to follow the checks above, because they compare against the flag left by the
		// previous event.
		BasicPresentationListView.setLayoutPending(listView, adjusting);
		if (BasicPresentationListView.getFontScale(listView) != value) {
			BasicPresentationListView.setFontScale(listView, value);
			// Relayout runs only on a real change, so repeated events with the same value skip the
			// relayout.
			BasicPresentationListView.relayout(listView, true);
		}
		BasicPresentationListView.loadSettingsOf(listView).gainValue = BasicPresentationListView.getFontScale(listView);
	}

      // XOR with a repeating five-value key
      private static String decode(String s)
      {
        char ac[] = s.toCharArray();
        int l = ac.length;
        for(int i = 0; i < l; i++) {
          int key;
          switch(i % 5) {
            case 0: key = 87; break;
            case 1: key = 4; break;
            case 2: key = 32; break;
            case 3: key = 122; break;
            default: key = 33; break;
          }
          // Each char is XORed with a key chosen by its index mod 5, so running the result through
          // again gives back the input.
          ac[i] = (char)(ac[i] ^ key);
        }

        return new String(ac);
      }

}
