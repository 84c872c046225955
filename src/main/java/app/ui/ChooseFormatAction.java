/*
 * On the right panel's approve command, maps the selected type name to an action code and opens
 * the chosen file in that mode, hiding the dialog only on success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooseFormatAction implements ActionListener {

	private final DocumentWindow owner;

	ChooseFormatAction(DocumentWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			File f = DocumentWindow.getRightPanel(owner).getSelectedFile();
			if (f == null)
				return;
			boolean ok;
			String name = DocumentWindow.getRightPanel(owner).getSelectedType();
			// Stays 0 when no name matches, and in that case the session's selected index is also
			// left unchanged.
			int type = 0;
			// Starts at 1, so the name at index 0 never matches; for example, a match at index 3
			// uses getActionCodes()[3] and selects index 3 in the session.
			for (int i=1; i<DocumentWindow.getActionNames().length; i++)
				if (name.equals(DocumentWindow.getActionNames()[i])) {
					type = DocumentWindow.getActionCodes()[i];
					DocumentWindow.getSession(owner).setSelectedIndex(i);
					break;
				}
			// The right panel is passed along, and a false result leaves its dialog open.
			ok = DocumentWindow.tryOpenWithMode(owner, f, type, DocumentWindow.getRightPanel(owner));
			if (ok)
				DocumentWindow.getRightPanel(owner).setDialogVisible(false);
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
			case 0: return 0x35;
			case 1: return 0x35;
			case 2: return 0x1b;
			case 3: return 0x2e;
			default: return 0x5a;
		}
	}
}
