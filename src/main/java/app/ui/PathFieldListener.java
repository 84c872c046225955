/*
 * On the approve command of the file chooser held by the item dialog's owner, writes the chosen
 * file's absolute path into one of the dialog's two text fields and hides the chooser.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class PathFieldListener implements ActionListener {

	private final ItemDialog owner;

	PathFieldListener(ItemDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			File f = MultiLineListPanel.getLastEntry(ItemDialog.getOwner(owner)).getSelectedFile();
			if (f != null) {
				// The path goes to the name field when the dialog is not in file mode and to the
				// value field when it is.
				if (!ItemDialog.isFileMode(owner))
					ItemDialog.getNameField(owner).setText(f.getAbsolutePath());
				else
					ItemDialog.getValueField(owner).setText(f.getAbsolutePath());
				// Reached only when a file was chosen; approving with nothing selected leaves the
				// chooser open.
				MultiLineListPanel.getLastEntry(ItemDialog.getOwner(owner)).setDialogVisible(false);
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
			case 0: return 0x7d;
			case 1: return 0x4b;
			case 2: return 0x36;
			case 3: return 0x25;
			default: return 0x26;
		}
	}
}
