/*
 * On the matching action command, sets every file chosen in the owner's open dialog as tracked or
 * not, according to the dialog's selected command, and reports the result in the dialog's status
 * line. Each file counts either as already in the project's list or, when setFileTracked reports a
 * change, as newly handled. The first file of each kind is kept for the singular wording. The main
 * frame refreshes the project node only when at least one call reported a change.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileSelectionListener implements ActionListener {
	private final Project owner;
	
	FileSelectionListener(Project owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(decode(""))) {
			File[] chosen = Project.getOpenDialog(owner).getSelectedFiles();

			boolean fileListChanged = false;
			boolean selected_value = Project.getOpenDialog(owner).getSelectedCommand()
				.equals(decode(""));
			int numAlreadyLoaded = 0;
			int numFilesHandled = 0; // Counts changed files that were not already loaded
			File toBeParsedFileName = null;
			File alreadyLoadedFileName = null;
			for (int i = 0; i < chosen.length; i++) {
				// Update instance data for the selected file
				boolean already = Project.getFilesOf(owner).contains(chosen[i]);
				boolean changed = owner.setFileTracked(chosen[i],
					selected_value);
				// Files already present are never counted as handled, even when setFileTracked
				// reports a change, though they still set fileListChanged below.
				if (already) {
					if (alreadyLoadedFileName == null)
						alreadyLoadedFileName = chosen[i];
					numAlreadyLoaded++;
				}
				else if (changed) {
					if (toBeParsedFileName == null)
						toBeParsedFileName = chosen[i];
					numFilesHandled++;
				}
				if (changed)
					fileListChanged = true;
			}
			String alreadyLoadedTxt = "";
			// One already-loaded file is named, two or more are given as a count after a leading
			// space (e.g. 3), and zero leaves the text empty.
			if (numAlreadyLoaded == 1) {
				alreadyLoadedTxt = decode("")
					+ alreadyLoadedFileName.getName()
					+ decode("");
			} else if (numAlreadyLoaded > 0) {
				alreadyLoadedTxt =  " " + numAlreadyLoaded
					+ decode("");
			}
			// Zero handled files falls to the count branch, so the status begins with 0.
			if (numFilesHandled == 1) {
				Project.getOpenDialog(owner).setStatus(decode("")
					+ toBeParsedFileName.getName()
					+ decode("")
					+ alreadyLoadedTxt);
			} else {
				Project.getOpenDialog(owner).setStatus("" + numFilesHandled
					+ decode("") + alreadyLoadedTxt);
			}
			

			if (fileListChanged) {
				MainFrame.getInstance2().refreshNode(owner);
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
					key = 8;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 52;
					break;
			}
			// XORs each character with one of five keys picked by its index modulo 5.
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs);
	}
}
