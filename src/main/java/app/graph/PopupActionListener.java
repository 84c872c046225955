package app.graph;

import app.ui.MainFrame;
import app.ui.Project;
import app.ui.DocumentWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Handles commands from a node context menu. It gets the NodeItem through the menu item's parent
 * and acts on its fields: selecting the node, showing popups for its file, opening a class, a file
 * or a document, opening a location, or running an action or component. Most branches quietly
 * return when the field they need is null. A command that matches no known string is run as a
 * generic command with the item's label and component.
 */
class PopupActionListener implements ActionListener {
	
	private final EditorWindow owner;
	
	PopupActionListener(EditorWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e) {
		// The source must be a menu item whose parent is a NodeItem, otherwise the cast throws.
		final NodeItem cmp = (NodeItem)(((JComponent)e.getSource()).getParent());
		final String action = e.getActionCommand();

		if (action.equals(decode(""))) {
			// A node that is not yet selected goes through setSelectedNode; one that is already
			// selected is set selected again with setNodeSelected.
			if (!EditorWindow.getGraphView(owner).isSelected(cmp.node)) {
				EditorWindow.getGraphView(owner).setSelectedNode(cmp.node);
			} else {
				EditorWindow.getGraphView(owner).setNodeSelected(cmp.node, true);
			}
			EditorWindow.getGraphView(owner).Repaint(null, null);
			owner.refreshSelectionDetails(1);
		} else if (action.equals(decode(""))) {
			if (cmp.file == null) return;
			ArrayList set = new ArrayList();
			set.add(cmp.file); 
			// Every registered item host is shown the same one-file set, and after that the files
			// are reloaded once.
			for (int i = 0; i < EditorWindow.getItemHosts(owner).size(); i++) {
				((ItemHost)EditorWindow.getItemHosts(owner).get(i)).showPopup(set, EditorWindow.getMainFrame(owner));
			}
			EditorWindow.reloadFiles(owner, false); 
		} else if (action.equals(decode(""))) {
			if (cmp.label == null) return;
			EditorWindow.openClass(owner, false, cmp.label); 
		} else if (action.equals(decode(""))) {
			if (cmp.filePath == null) return;
			File f = new File(cmp.filePath); 
			// A missing file shows a message naming its absolute path and stops; nothing is
			// opened.
			if (!f.exists()) {
				owner.showMessage(decode("")
					+ f.getAbsolutePath() + decode(""));
				return;				
			}

			ArrayList set = new ArrayList(); 
			set.add(f);
			EditorWindow.openFiles(owner, set);
		} else if (action.equals(decode(""))) {
			// Both the path and the label are needed, because the label is passed to the document
			// window.
			if (cmp.filePath == null || cmp.label == null) return;
			File f = new File(cmp.filePath); 
			if (!f.exists()) {
				owner.showMessage(decode("") 
					+ f.getAbsolutePath() + decode(""));
				return;				
			}
			
			DocumentWindow.openFile(
				cmp.filePath, EditorWindow.getDocumentParent(owner), 
				cmp.readOnly, EditorWindow.getProject(owner), EditorWindow.getDialogHelper(owner), cmp.label);
			
		} else if (action.equals(decode(""))) {
			// A class name, when present, takes priority and is opened directly.
			if (cmp.className != null) {
				Project.openLocation(
					cmp.className, true);
				return;
			}
			if (cmp.label == null) return;
			// Dots in the label become slashes under the debug path, so "a.b.C" becomes "a/b/C"
			// followed by a suffix.
			Project.openLocation(MainFrame.getInstance2().getDebugPath()
					+ "" + cmp.label.replace('.', '/') + decode(""), true);
		} else if (action.equals(decode(""))) {
			if (cmp.filePath == null) return;
			DocumentWindow.runAction(cmp.filePath, decode(""), 10, 
				cmp.component, EditorWindow.getRunner(owner), EditorWindow.getProject(owner));
		} else if (action.equals(decode(""))) {
			EditorWindow.runComponent(owner, cmp.component, EditorWindow.getRunner(owner));
        } else {
            // Unknown commands are run with the action text itself, the label, the component and
            // 0.
            EditorWindow.runCommand(owner, action, cmp.label, cmp.component, 0);
		}
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// XORs each char with one of five keys chosen by position modulo 5.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 50; break;
			case 1: key = 5; break;
			case 2: key = 93; break;
			case 3: key = 26; break;
			default: key = 112; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
