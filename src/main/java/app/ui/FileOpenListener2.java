/*
 * On the matching action command, takes the file picked in the owner's save dialog, saves the
 * owner, then branches on whether the owner already had a file. With no file, Project.create
 * builds a project at the chosen file and the main frame opens it. With a file, Project.saveAsFor
 * writes to the chosen file and the main frame is given both the old and the new file. In both
 * branches the dialog is hidden only on success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenListener2 implements ActionListener {
	private final Project owner;
	
	FileOpenListener2(Project owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(decode(""))) {
			File sf = Project.getSaveDialog(owner).getSelectedFile();
			// A null selection does nothing and leaves the dialog open.
			if (sf != null) {
				// The file is read before owner.save() runs, and this earlier value both picks the
				// branch and is passed to copyFile as the old file.
				File foo = Project.getFileOf(owner);
				owner.save();
				if (foo == null) {
					boolean ok = Project.create(sf, Project.getSaveDialog(owner).getDialog(), true);
						if (ok) {
							Project.getSaveDialog(owner).setDialogVisible(false);
							MainFrame.getInstance2().openFile(sf, MainFrame.getInstance2(), true, true, true);
						}
				}
				else {
					boolean ok = Project.saveAsFor(owner, sf, Project.getSaveDialog(owner).getDialog());
					if (ok) {
						Project.getSaveDialog(owner).setDialogVisible(false);
						MainFrame.getInstance2()
							.copyFile(owner, sf, foo);
					}
				}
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
					key = 39;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 94;
					break;
			}
			// XORs each character with one of five keys picked by its index modulo 5.
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs);
	}
}
