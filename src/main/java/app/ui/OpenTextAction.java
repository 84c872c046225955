/*
 * Loads check box settings from a text file picked in the owner's save chooser, shows a message
 * when reading fails, and hides the chooser only after a successful load.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenTextAction implements ActionListener {

	private final RecordDialog owner;

	OpenTextAction(RecordDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			File f = ShortcutResolver.resolve(owner.saveChooser.getSelectedFile());
			if (f != null) {
				int n;
				MainFrame.pushWaitCursor();
				// The result is null when the file cannot be read, a String holding an error text,
				// or a char array with the file's contents.
				Object res = FileCache.readFileChars(f);
				if (res == null)
					Dialogs2.showMessage(decode("") + f.getAbsolutePath() + decode(""));
				else if (res instanceof String)
					Dialogs2.showMessage(decode("") + res);
				else {
					// collapseCrLf returns the length after folding line endings, so only the
					// first n characters form the loaded text.
					n = Dialogs2.collapseCrLf((char[]) res);
					OptionsDialog.getSettings(RecordDialog.getStore(owner)).loadCheckBoxes(new String((char[]) res, 0, n), owner.fields);
					owner.saveChooser.setDialogVisible(false);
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
			case 0: return 0x50;
			case 1: return 0x12;
			case 2: return 0x47;
			case 3: return 0x38;
			default: return 0x50;
		}
	}
}
