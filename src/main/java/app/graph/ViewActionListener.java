package app.graph;

import app.ui.MainFrame;
import app.ui.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends two view commands on to the main frame as project actions and gives all other commands
 * back to the owner.
 */
class ViewActionListener implements ActionListener {

	private final EditorWindow owner; 
	
	ViewActionListener(EditorWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		final String cmd = e.getActionCommand();
		// The event's own command text is passed to the main frame, so both matching commands
		// reach handleAction unchanged.
		if (cmd.equals(decode("")) || cmd.equals(decode(""))) {
			MainFrame.getInstance2().handleAction(e.getActionCommand(),
				new Project[] { EditorWindow.getProject(owner) }, 
                    EditorWindow.getDialogHelper(owner));
        } else {
			// Any other command goes to the owner, which handles the remaining view actions.
			owner.actionPerformed(e);
        }
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// XORs each char with one of five keys chosen by position modulo 5.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 125; break;
			case 1: key = 88; break;
			case 2: key = 71; break;
			case 3: key = 26; break;
			default: key = 105; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
