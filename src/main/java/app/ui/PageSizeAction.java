/*
 * Clears two page dimension controls and sets their unselected values in inches for one of two
 * page sizes, chosen by the action command.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageSizeAction implements ActionListener {

	private final PreferencesDialog owner;

	PageSizeAction(PreferencesDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		// Both controls are deselected on every command, before either new value is set.
		owner.singleControls[19].setSelected(false);
		owner.singleControls[20].setSelected(false);
		// Matching this command gives 8.5 by 11; any other command gives 8.2677165 by 11.69291336,
		// which are 210 and 297 divided by 25.4.
		if (ev.getActionCommand().equals(decode(""))) {
			owner.singleControls[19].setUnselectedValue(new Double(8.5));
			owner.singleControls[20].setUnselectedValue(new Double(11.0));
		} else {
			owner.singleControls[19].setUnselectedValue(new Double(8.2677165));
			owner.singleControls[20].setUnselectedValue(new Double(11.69291336));
		}
	}

	/*
	Decodes a string constant XORed with a repeating five-value key.
	*/
	private static String decode(String s) {
		char[] ch = s.toCharArray();
		for (int i = 0; i < ch.length; i++)
			ch[i] ^= msgKey(i);
		return new String(ch);
	}
	static int msgKey(int i) {
		switch (i % 5) {
			case 0: return 0x3d;
			case 1: return 0x77;
			case 2: return 0x4d;
			case 3: return 0x0b;
			default: return 0x28;
		}
	}
}
