/*
 * Refreshes the list panel's buttons for its table's selected item on every selection event,
 * including ones still adjusting.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListChangeListener implements ListSelectionListener {

	private final MultiLineListPanel owner;

	ListChangeListener(MultiLineListPanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent ev) {
		// The selected item is cast to CommandArgument, so every item in the table must be one.
		MultiLineListPanel.updateButtonsFor(owner, (CommandArgument) MultiLineListPanel.getTable(owner).getSelectedItem());
	}
}
