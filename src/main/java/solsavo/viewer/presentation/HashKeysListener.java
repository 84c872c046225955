/*
 * Applies the key toggle's state to the hash view. When the button's selection differs from the
 * view's flag, it copies the flag, writes it into the view's settings object, swaps the tooltip
 * and forces a relayout.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HashKeysListener implements ActionListener {

	HashKeysListener(BasicPresentationHashView hashView) {
		this.hashView = hashView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// Returning when nothing changed means action events that leave the selection as it was
		// cause no relayout.
		if (BasicPresentationHashView.getKeysShown(hashView) == BasicPresentationHashView.getKeyToggle(hashView).isSelected())
			return ;
		
		BasicPresentationHashView.setKeysShown(hashView, BasicPresentationHashView.getKeyToggle(hashView).isSelected());
        // Keeps the settings object in step with the flag, next to the other view options the
        // listeners write there.
        BasicPresentationHashView.loadSettingsFor(hashView).keysShown = BasicPresentationHashView.getKeysShown(hashView);
        BasicPresentationHashView.getKeyToggle(hashView).setToolTipText(BasicPresentationHashView.getKeysShown(hashView) ? decode("") : decode(""));
        BasicPresentationHashView.updateLayoutFor(hashView, true);
	}

	/**
	 * This is the same position-keyed XOR as the other listeners use, but with its own five
	 * values.
	 */
	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)8) : (i % 5 == 1
							? ((char)50) : (i % 5 == 2
							? ((char)119) : (i % 5 == 3
							? ((char)46) : ((char)70)))));
		}

		return new String(valueCharArray);
	}

	private final BasicPresentationHashView hashView;

}
