/*
 * Implements ItemHost for a project by forwarding calls to the project and to the main-frame
 * singleton. selectItems adds each file to the project and refreshes the node if any add reported
 * a change. showPopup asks the user to confirm adding the given files and only then hands them to
 * the main frame. The other methods pass their arguments straight to MainFrame.getInstance2(),
 * except setBusy, which goes to the project's showEditorWindow.
 */
package app.ui;

import app.graph.ItemHost;
import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class FileTransferHandler2 implements ItemHost {
	private final Project owner;

	FileTransferHandler2(Project owner) {
		this.owner = owner;
	}

	public void selectItems(List items) {
		boolean fileListChanged = false;
		for (Iterator it = items.iterator(); it.hasNext();) {
			// Every element must be a File, or the cast throws ClassCastException.
			File sf = (File)it.next();
			boolean changed = owner.addFileEntry(sf, true);
			if (changed)
				fileListChanged = true;
		}
		if (fileListChanged) {
			MainFrame.getInstance2().refreshNode(owner, false);
		}
	}

	public void setBusy(boolean busy) {
		// busy becomes the last argument, and the first three are fixed at false, true, true.
		owner.showEditorWindow(false, true, true, busy);
	}

	public void showPopup(Collection items, Component target) {
		// An empty collection returns before any dialog is shown.
		if (items.size() == 0)
			return;
		String msg;
		// A single file is named by its absolute path and larger sets by their size; both texts
		// end with the project's base name.
		if (items.size() == 1) {
			File f = (File)(items.iterator().next()); 
			msg = decode("") +
				f.getAbsolutePath() +
				decode("")
				+ owner.getBaseName()
				+ "";
		} else {
			msg = decode("") + items.size() +
				decode("") +
				decode("")
				+ owner.getBaseName()
				+ "";
		}
		int ret = Dialogs2.showChoiceDialog(target,
			msg,
			decode(""),
			decode(""),
			decode(""));
		// Only choice 0 goes on to add the files, and any other return value cancels.
		if (ret != 0)
			return;
		MainFrame.getInstance2().addFiles(owner, items, false);
	}
	
	public void highlightItems(List items) {
		MainFrame.getInstance2().openFiles(items, true);
	}

	public void setItems(String items, List ids) {
		MainFrame.getInstance2().addItems(items, ids);
	}

	public void setClosableItems(String a, List b, boolean c) {
		MainFrame.getInstance2().addItemsFlag(a, b, c);
	}

	public void setCount(String text, int position) {
		MainFrame.getInstance2().openFileAt(text, position);
	}

	// Decodes an obfuscated string literal
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 7;
					break;
			}
			// XORs each character with one of five keys picked by its index modulo 5.
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs);
	}
}
