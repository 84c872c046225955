/*
 * Turns the view combo's selected index into the comparator's sort mode and reloads the list,
 * ignoring deselection events.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ViewComboListener implements ItemListener
{
	private final FileChooserPanel controller;

	ViewComboListener(FileChooserPanel controller)
	{
		this.controller = controller;
	}

	/**
	 * @see ItemListener#itemStateChanged
	 */
	public void itemStateChanged(ItemEvent event)
	{
		if (event.getStateChange() != ItemEvent.SELECTED)
		{
			return;
		}

		// The index is used directly as the sort mode: 0 sorts by path, 1 by index entries, and 3
		// by last-modified time. Any other value sorts by extension and then by path.
		FileChooserPanel.getComparator(controller).setSortMode(((JComboBox) event.getSource()).getSelectedIndex());
		FileChooserPanel.reloadFor(controller);
	}
}
