/*
 * Key listener that, when Delete is pressed, passes the panel's selected entries to its
 * fireFilesChosen method.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener2 extends KeyAdapter {
	private final FileChooserPanel target;

	DeleteKeyListener2(FileChooserPanel target) {
		this.target = target;
	}

	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
			target.fireFilesChosen(
				target.getSelectedEntries());
		}
	}
}
