/*
 * Opens the file picked in the owner's label panel when that panel fires its approve command, then
 * hides the panel's dialog and runs the owner's command. A wait cursor is pushed before the open
 * attempt and popped afterwards on both the success and the failure path.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveFileAction implements ActionListener {

	private final DocumentWindow owner;

	ApproveFileAction(DocumentWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			File f = DocumentWindow.getLabelPanel(owner).getSelectedFile();
			if (f != null) {
				MainFrame.pushWaitCursor();
				// When the selected type matches this constant, the file is passed through
				// ShortcutResolver first, so tryOpen receives the resolved file.
				if (DocumentWindow.getLabelPanel(owner).getSelectedType().equals(decode("")))
					f = ShortcutResolver.resolve(f);
				// The fourth argument is true only when the selected type matches the compared
				// constant; if tryOpen returns false the dialog stays open and runCommand is
				// skipped.
				if (DocumentWindow.tryOpen(owner, f, true, DocumentWindow.getLabelPanel(owner).getSelectedType().equals(decode("")), DocumentWindow.getLabelPanel(owner), true, true)) {
					DocumentWindow.getLabelPanel(owner).setDialogVisible(false);
					owner.runCommand();
				}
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
			case 0: return 0x77;
			case 1: return 0x2c;
			case 2: return 0x76;
			case 3: return 0x2c;
			default: return 0x4f;
		}
	}
}
