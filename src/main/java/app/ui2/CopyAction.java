/*
 * Copies the drag text of the action tree that fired the event to the system clipboard as
 * application text, doing nothing when the tree yields no text.
 */
package app.ui2;

import app.ui.Dialogs2;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {
	private final ActionTree source;

	CopyAction(ActionTree source) {
		this.source = source;
	}

	public void actionPerformed(ActionEvent e) {
		String text = ((ActionTree) e.getSource()).getDragText((Point) null);
		if(text == null) {
			return;
		}
		TransferableText t = new TransferableText(text);
		Dialogs2.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), t, t, true);
	}
}
