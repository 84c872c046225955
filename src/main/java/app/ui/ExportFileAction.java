/*
 * On the split panel's approve command, fetches the session buffer for the chosen type, passes it
 * to openEntry under the selected path, and on success hides the dialog, updates the owner's file
 * record and opens the file's location.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.core.DecodeBuffer;

class ExportFileAction implements ActionListener {

	private final DocumentWindow owner;

	ExportFileAction(DocumentWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			File f = DocumentWindow.getSplitPanel(owner).getSelectedFile();
			if (f != null) {
				boolean ok;
				String name = DocumentWindow.getSplitPanel(owner).getSelectedType();
				// Remains 0 when no name from index 1 onward matches, and that 0 is still passed
				// to getBuffer.
				int type = 0;
				for (int i=1; i<DocumentWindow.getActionNames().length; i++)
					if (name.equals(DocumentWindow.getActionNames()[i])) {
						type = DocumentWindow.getActionCodes()[i];
						break;
					}
				DecodeBuffer bs = DocumentWindow.getSession(owner).getBuffer(type);
				// The buffer's length is passed alongside its array; a null result from openEntry
				// counts as failure, leaving the dialog open and skipping the later steps.
				ok = DocumentWindow.openEntry(owner, f.getAbsolutePath(), bs.bytes, bs.length, true, true, false) != null;
				if (ok) {
					DocumentWindow.getSplitPanel(owner).setDialogVisible(false);
					DocumentWindow.updateFile(owner, false, f, f.getAbsolutePath());
					MainFrame.openFileLocation(f);
				}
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
			case 0: return 0x45;
			case 1: return 0x2a;
			case 2: return 0x79;
			case 3: return 0x5d;
			default: return 0x24;
		}
	}
}
