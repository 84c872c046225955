/*
 * Handles commands from an edge context menu. It finds the edge through the menu item's parent and
 * then selects it, hands a project action to the main frame, or runs the owner's edge command with
 * its runner. Commands that match none of these are ignored.
 */
package app.graph;

import app.ui.MainFrame;
import app.ui.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class EdgePopupListener implements ActionListener {

	private final EditorWindow owner;
	
	EdgePopupListener(EditorWindow owner) {
		this.owner = owner;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The source must be a menu item whose parent is an EdgeItem, otherwise the cast throws.
		final EdgeItem cmp = (EdgeItem)(((JComponent)e.getSource()).getParent());
		final String action = e.getActionCommand();
		
		if (action.equals(decode(""))) {
			// The edge is selected before the repaint and the detail refresh, so both of them show
			// it.
			EditorWindow.getGraphView(owner).setEdgeSelected(cmp.edge, true);
			EditorWindow.getGraphView(owner).Repaint(null, null);
			owner.refreshSelectionDetails(1);
		} else if (action.equals(decode(""))) {
			MainFrame.getInstance2().handleAction(decode(""), 
				new Project[] { 	EditorWindow.getProject(owner) }, EditorWindow.getDialogHelper(owner));
		} else if (action.equals(decode(""))) {
			EditorWindow.runWithRunner(owner, EditorWindow.getEdgeCommand(owner), EditorWindow.getRunner(owner));
		}
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// The key cycles through five values by position modulo 5, so the mapping repeats every
		// five chars.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 72; break;
			case 1: key = 42; break;
			case 2: key = 10; break;
			case 3: key = 118; break;
			default: key = 28; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
