package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * Applies a scale slider to the list view's zoom level. While the knob is dragged, it shows a
 * readout card with the value divided by 10. The listener records the adjusting flag, relayouts
 * only when the zoom really changed, and stores the zoom in the settings on every event.
 */
class ScaleSliderListener implements ChangeListener {

	private final JSlider slider;
	
	private final BasicPresentationListView listView;

	ScaleSliderListener(BasicPresentationListView listView, JSlider slider) {
		this.listView = listView;
		this.slider = slider;
	}

	public void stateChanged(javax.swing.event.ChangeEvent e) {
		int value = slider.getValue();
		boolean adjusting = slider.getValueIsAdjusting();
		// While adjusting, the readout is refreshed when the value moved or when this is the first
		// adjusting event. When the drag ends with the flag set, the other card is shown back.
		if (adjusting && (BasicPresentationListView.getZoomLevel(listView) != value || !BasicPresentationListView.isIgnoringChanges(listView))) {
			// The readout is the value divided by 10 as a double, so the default 40 reads 4.0 and
			// 15 reads 1.5.
			BasicPresentationListView.getEmptyLabel(listView).setText(decode("") + value / 10d);
			BasicPresentationListView.getCardLayout(listView).show(BasicPresentationListView.getCardPanel(listView), decode(""));
		}
		else if (!adjusting && BasicPresentationListView.isIgnoringChanges(listView))
			BasicPresentationListView.getCardLayout(listView).show(BasicPresentationListView.getCardPanel(listView), decode(""));
		// This is set after the checks above, which read the flag from the previous event.
		BasicPresentationListView.setIgnoringChanges(listView, adjusting);
		if (BasicPresentationListView.getZoomLevel(listView) != value) {
			BasicPresentationListView.setZoomLevel(listView, value);
			// The relayout runs only when the value differs, so events repeating the same value
			// skip it.
			BasicPresentationListView.relayout(listView, true);
		}
		// This runs even when nothing changed, so the settings always hold the current zoom.
		BasicPresentationListView.loadSettingsOf(listView).scaleValue = BasicPresentationListView.getZoomLevel(listView);
	}

      // XOR with a repeating five-value key
      private static String decode(String s)
      {
        char ac[] = s.toCharArray();
        int l = ac.length;
        for(int i = 0; i < l; i++) {
          int key;
          switch(i % 5) {
            case 0: key = 61; break;
            case 1: key = 92; break;
            case 2: key = 7; break;
            case 3: key = 100; break;
            default: key = 17; break;
          }
          ac[i] = (char)(ac[i] ^ key);
        }

        return new String(ac);
      }

}
