/*
 * Copies the files selected in the owner's move dialog into a destination directory beside the
 * project file, then registers each copy with the project. It first checks that the destination
 * exists and is a directory, and reports through the dialog if not. A first pass works out every
 * target and counts those already present, so that a single yes/no prompt decides overwrites for
 * the whole batch. A second pass copies the files, tracks each target through setFileTracked and
 * sets a status line, and it refreshes the project node only when the tracked list changed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileMoveListener implements ActionListener {
	private final Project owner;

	FileMoveListener(Project owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(decode(""))) {
			// First we'll look for the destination directory
			File destDir = new File(Project.getFileOf(owner).getParentFile(),
					decode(""));
			// The destination comes from the parent of the project file, so Project.getFileOf must
			// not return null here.
			if (!destDir.exists()) {
				Dialogs2.showMessageIn(Project.getMoveDialog(owner),
						decode("")
								+ destDir.getAbsolutePath()
								+ decode(""));
			} else if (!destDir.isDirectory()) {
				Dialogs2.showMessageIn(Project.getMoveDialog(owner),
						decode("")
								+ destDir.getAbsolutePath()
								+ decode(""));

			}
			else {
				// Phase 1: build the sources and targets arrays
					
				File[] sources = Project.getMoveDialog(owner).getSelectedFiles();
				// targets is parallel to sources: entry i of one pairs with entry i of the other.
				File[] targets = new File[sources.length];
				int numOverwrites = 0;
				for (int i = 0; i < sources.length; i++) {
					String label = sources[i].getName();
						
					// Files with a package name go into the matching subdirectory
					String realSuffix = FileNames.readFileText(sources[i].
							getAbsolutePath());
					// A non-empty value from FileNames.readFileText is taken as a dotted path and
					// turned into subdirectories; e.g. a.b with file X.java gives
					// destDir/a/b/X.java.
					if (!"".equals(realSuffix)) {
						targets[i] = new File(destDir,
							realSuffix.replace('.', File.separatorChar) +
							File.separatorChar + label);
					}
					else {
						targets[i] = new File(destDir, label);
					}
			
					// Targets are counted before any copying so that the overwrite question is
					// asked once.
					if (targets[i].exists())
						numOverwrites++;
				}

				// Phase 2: move the files
					
				// 1 if the user agreed to overwrite existing files
				int overwriteFlag = 0;
				// With no existing targets the prompt is skipped and overwriteFlag stays 0.
				if (numOverwrites > 0) {
					boolean ask = Dialogs2.askYesNoCancel(Project.getMoveDialog(owner),
						decode(""),
						decode(""),
						decode(""),
						decode(""),
						false);
					if (ask)
						overwriteFlag = 1;
				}
				int numMoved = 0;
				boolean fileListChanged = false;
				// This one comparison supplies the flag passed to setFileTracked for every moved
				// file.
				boolean selected_value = Project.getMoveDialog(owner).getSelectedCommand()
					.equals(decode(""));
				File firstMovedFile = null;
				for (int i = 0; i < sources.length; i++) {
		
					// When source and target are the same file nothing is copied, but the file
					// still counts as moved and is tracked.
					if (!sources[i].equals(targets[i])) {
						if (targets[i].exists()) {
							// Don't overwrite if user said no
							if (overwriteFlag == 0) {
								// If overwriting was declined, existing targets are skipped
								// entirely, so they are neither counted nor tracked.
								continue;
							} else {
								// When the old target cannot be deleted the user may stop the
								// whole loop; answering yes still tries the copy.
								if (!targets[i].delete()) {
									boolean cont = Dialogs2.askYesNoCancel(
											Project.getMoveDialog(owner),
											decode("")
											+ targets[i].getAbsolutePath()
											+ decode(""),
											decode(""),
											decode(""),
											decode(""),
											false);
									if (!cont) {
										break;
									}
								}
							}
						}
						// Source file is different than dest file.
							
						String msg = Dialogs2.copyFile(sources[i], targets[i]);
							
						// A non-null message from copyFile marks a failed copy, and that file is
						// skipped without being counted or tracked.
						if (msg != null) {
							// On the last file only a message is shown, because no later file is
							// left to continue with.
							if (i == sources.length - 1) {
									// Last file, so there is nothing left to ask about
								Dialogs2.showMessageIn(Project.getMoveDialog(owner),
									decode("")
									+ msg);
							}
							else {
								boolean cont = Dialogs2.askYesNoCancel(
									Project.getMoveDialog(owner),
									decode("")
									+ msg
									+ decode(""),
									decode(""),
									decode(""),
									decode(""),
									false);
								if (!cont)
									break;
							}
							continue;
						}
					}
					numMoved++;
						
					// Track the target file
					boolean changed = owner.setFileTracked(targets[i],
							selected_value);
					if (changed)
						fileListChanged = true;
					// firstMovedFile keeps the source, not the target, and is used only for the
					// single-file status text.
					if (firstMovedFile == null)
						firstMovedFile = sources[i];
				}
				// A count of exactly 1 names the file, and any other count, 0 included, is shown
				// as a number.
				if (numMoved == 1) {
					Project.getMoveDialog(owner).setStatus(decode("")
						+ firstMovedFile.getName()
						+ decode(""));
				} else {
					Project.getMoveDialog(owner).setStatus(""
						+ numMoved + decode(""));
				}
					
				if (fileListChanged) {
					MainFrame.getInstance2().refreshNode(owner);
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
					key = 99;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 24;
					break;
			}
			// Same XOR scheme as in the other listeners, with its own five keys chosen by index
			// modulo 5.
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs);
	}
}
