package app.graph;

import app.ui.MainFrame;
import app.ui.Project;

import flgl.graph.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Dispatches menu commands by comparing the action command with a fixed set of strings. Each
 * matching branch forwards a project action to the main frame, opens a dialog, selects a file, or
 * runs a named command. Any command that none of them match is passed to the owner's own
 * actionPerformed. Branches are checked in order and the first match wins.
 */
class MenuActionListener implements ActionListener {

	private final EditorWindow owner;
	
	MenuActionListener(EditorWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e) {
		final String action = e.getActionCommand();
		
		if (action.equals(decode(""))) {
			MainFrame.getInstance2().handleAction(
				decode(""), new Project[] { 
					EditorWindow.getProject(owner) }, null);
        } else if (action.equals(decode(""))) {
            MainFrame.getInstance2().handleAction(decode(""), new Project[] {
                EditorWindow.getProject(owner) }, null);
		} else if (action.equals(decode(""))) {
            EditorWindow.getProject(owner).showExportDialog();
        } else if (action.equals(decode(""))) {
            owner.showOptionsDialog();
        } else if (action.equals(decode(""))) {
			MainFrame.getInstance2().handleAction(
				decode(""),
				new Project[] { EditorWindow.getProject(owner) }, 
                    EditorWindow.getDialogHelper(owner));
		} else if (action.equals(decode(""))) {
            // Picks a file in this order: the selected node's input link, then its output link,
            // then the project's file.
            File f = null;
            Node n = EditorWindow.getGraphView(owner).getSelectedNode();
            // Only GmlNode selections carry a NodeEntry with links; other nodes fall through to
            // the project file.
            if (n != null && n instanceof GmlNode) {
                f = ((GmlNode)n).entry.inputLink;
                if (f == null)
                    f = ((GmlNode)n).entry.outputLink;
            }
			if (f == null)
				f = EditorWindow.getProject(owner).getFile();
            // When no file is found at all, nothing is selected and no message is shown.
            if (f != null)
				MainFrame.getInstance2().selectFile(f);
        } else if (action.equals(decode(""))) {
            EditorWindow.runNamedCommand(owner, decode(""), decode(""));
        } else if (action.equals(decode(""))) {
            EditorWindow.runNamedCommand(owner, decode(""), decode(""));
		} else {
			// Any command not matched above goes to the owner.
			owner.actionPerformed(e);
		}
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// Char i is XORed with the key at position i modulo 5.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 82; break;
			case 1: key = 119; break;
			case 2: key = 23; break;
			case 3: key = 31; break;
			default: key = 90; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
