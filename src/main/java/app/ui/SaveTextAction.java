/*
 * Writes the owner's built text to the file picked in its load chooser, under a wait cursor that
 * is popped on both outcomes.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveTextAction implements ActionListener {

	private final RecordDialog owner;

	SaveTextAction(RecordDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			File f = owner.loadChooser.getSelectedFile();
			if (f != null) {
				String error;
				MainFrame.pushWaitCursor();
				// writeFile returns null on success, which hides the chooser; any other value is
				// an error text shown after a decoded prefix, and the chooser stays open for
				// another try.
				error = FileCache.writeFile(f, new String(owner.buildText()));
				if (error == null)
					owner.loadChooser.setDialogVisible(false);
				else
					Dialogs2.showMessage(decode("") + error);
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
			case 0: return 0x12;
			case 1: return 0x79;
			case 2: return 0x7d;
			case 3: return 0x3b;
			default: return 0x65;
		}
	}
}
