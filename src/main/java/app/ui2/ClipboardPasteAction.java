/*
 * Pastes into an editable combo box's text field, first clearing the field when the system
 * clipboard holds the application's own text flavor, so such an item replaces the text rather than
 * being inserted into it.
 */
package app.ui2;

import app.ui.Dialogs2;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class ClipboardPasteAction extends AbstractAction {
	private final EditableComboBox owner;

	ClipboardPasteAction(EditableComboBox owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Clipboard sysClip = Toolkit.getDefaultToolkit().getSystemClipboard();
		// an item dragged or copied from the application replaces the whole text
		if(Dialogs2.getClipboardContents(sysClip, this, false, null).isDataFlavorSupported(TransferableText.flavor))
			((JTextField) e.getSource()).setText("");
		// The real paste is done by the action EditableComboBox looked up reflectively; updateUI
		// installs this handler only when that lookup succeeded.
		EditableComboBox.getPasteAction().actionPerformed(e);
	}
}
