/*
 * Handles one action command from a file options dialog by taking the selected file, asking
 * Dialogs2.confirmFileAction whether to go on, and then having Project.writeStateFor write the
 * owner's state to that file. Only when the write reports success is the file stored in the static
 * Project.pickedFile and the dialog hidden, so a failed write leaves the dialog open.
 */
package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileApproveListener implements ActionListener {
	private final FileOptionsDialog chooser;
	private final Project owner;
	private final Frame parent;

	FileApproveListener(FileOptionsDialog chooser, Project owner,
		Frame parent) {
		this.chooser = chooser;
		this.owner = owner;
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(decode(""))) {
			File sf = chooser.getSelectedFile();
			boolean canContinue = Dialogs2.confirmFileAction(chooser, sf);
			// A false answer returns before anything is written.
			if (canContinue == false)
				return;
			boolean success = Project.writeStateFor(owner, sf, parent);
			if (success) {
				Project.pickedFile = sf;
				chooser.setDialogVisible(false);
			}
		}
	}

	// Decodes an obfuscated string literal
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 81;
					break;
			}
			// Each character is XORed with one of five fixed keys chosen by its index modulo 5, so
			// a second call with the result gives back the input.
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs);
	}
}
