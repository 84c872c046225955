package app.graph;

import app.ui.MainFrame;
import app.ui.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the toolbar's two commands: one forwards a project action to the main frame with the
 * owner's dialog helper, and the other runs the owner's toolbar command with its runner. Commands
 * that match neither are ignored.
 */
class ToolbarListener implements ActionListener {

	private final EditorWindow owner;
	
	ToolbarListener(EditorWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e) {
		final String action = e.getActionCommand();

		if (action.equals(decode(""))) {
			MainFrame.getInstance2().handleAction(
				decode(""), new Project[] { EditorWindow.getProject(owner) }, 
				EditorWindow.getDialogHelper(owner));
		} else if (action.equals(decode(""))) {
			// The command and the runner are both read from the owner when the event arrives, so
			// their current values are used.
			EditorWindow.runWithRunner(owner, EditorWindow.getToolbarCommand(owner), EditorWindow.getRunner(owner));
		}
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// XORs each char with the key for its position modulo 5, and the keys repeat every five
		// chars.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 94; break;
			case 1: key = 95; break;
			case 2: key = 39; break;
			case 3: key = 28; break;
			default: key = 39; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
