/*
 * Handles the approve command of a FileChooser by exporting to the chosen file with the settings
 * stored in the chooser's user data, then hides the chooser's dialog on success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooseDirectoryAction implements ActionListener {

	private final DocumentPrinter owner;

	ChooseDirectoryAction(DocumentPrinter owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			// The event source must be the FileChooser itself, and its user data must be a
			// SelectionTarget set before the dialog was shown.
			FileChooser p = (FileChooser) ev.getSource();
			File f = p.getSelectedFile();
			if (f != null) {
				MainFrame.pushWaitCursor();
				SelectionTarget item = (SelectionTarget) p.getUserData();
				// When exportToFile returns false, the dialog stays visible so another file can be
				// chosen.
				if (owner.exportToFile(item.flags, f, p.getDialog(), true, item.handler, item.entry, item.label))
					p.setDialogVisible(false);
				MainFrame.popWaitCursor();
			}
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
			case 0: return 0x2e;
			case 1: return 0x60;
			case 2: return 0x42;
			case 3: return 0x7b;
			default: return 0x52;
		}
	}
}
