/*
 * Updates the editor panel's buttons with the list's selected index once a selection change has
 * settled.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener3 implements ListSelectionListener {

	private final ListEditorPanel owner;

	SelectionListener3(ListEditorPanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent ev) {
		// Skipping adjusting events avoids a refresh on every step of a drag selection.
		if (ev.getValueIsAdjusting())
			return;
		int n = owner.list.getSelectedIndex();
		owner.updateButtons(n);
	}

}
