package app.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Turns the mode combo box's current text into a numeric view mode on the owner. Two strings map
 * to modes 0 and 1, and every other value maps to mode 2.
 */
class ModeListener implements ActionListener {

	private final EditorWindow owner;

	ModeListener(EditorWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e) {
		// The cast throws if the combo holds something other than a String, and a null selection
		// throws on equals.
		final String mode = (String)EditorWindow.getModeCombo(owner).getSelectedItem();
		if (mode.equals(decode(""))) {
			EditorWindow.setViewMode(owner, 0); 
        } else if (mode.equals(decode(""))) {
            EditorWindow.setViewMode(owner, 1);
        } else {
            // Any text other than the two checked above, including an unexpected one, selects mode
            // 2.
            EditorWindow.setViewMode(owner, 2);
        }
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// XORs each char with one of five keys chosen by position modulo 5.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 10; break;
			case 1: key = 22; break;
			case 2: key = 98; break;
			case 3: key = 114; break;
			default: key = 79; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
