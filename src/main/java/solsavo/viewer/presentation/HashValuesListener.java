/*
 * Mirrors the value toggle into the hash view. If the button's selection differs from the view's
 * flag, the flag is updated and copied into the settings object, the tooltip is swapped and a full
 * relayout is requested.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HashValuesListener implements ActionListener {

	HashValuesListener(BasicPresentationHashView hashView) {
		this.hashView = hashView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// An unchanged state returns at once, so repeated action events cause no relayout.
		if (BasicPresentationHashView.getValuesShown(hashView) == BasicPresentationHashView.getValueToggle(hashView).isSelected())
			return ;
		
		BasicPresentationHashView.setValuesShown(hashView, BasicPresentationHashView.getValueToggle(hashView).isSelected());
        BasicPresentationHashView.loadSettingsFor(hashView).valuesShown = BasicPresentationHashView.getValuesShown(hashView);
        // Both tooltip texts come from the same decoder, and the new flag picks between them.
        BasicPresentationHashView.getValueToggle(hashView).setToolTipText(BasicPresentationHashView.getValuesShown(hashView) ? decode("") : decode(""));
        BasicPresentationHashView.updateLayoutFor(hashView, true);
	}

	/**
	 * XORs characters with a five-value cycle chosen by index modulo 5; the values differ from
	 * those in the other listeners' decoders.
	 */
	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)63) : (i % 5 == 1
							? ((char)35) : (i % 5 == 2
							? ((char)61) : (i % 5 == 3
							? ((char)31) : ((char)109)))));
		}

		return new String(valueCharArray);
	}

	private final BasicPresentationHashView hashView;

}
