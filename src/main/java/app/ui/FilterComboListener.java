/*
 * Applies the filter chosen or typed in the panel's filter combo box, then reloads the file list.
 * Only SELECTED events are handled, and a choice whose text matches the current FileFilters filter
 * is ignored. A typed string is matched against the FileFilters items in the combo. If none
 * matches, the string becomes the spec of the panel's dir model, which is then used as the filter.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.filechooser.FileFilter;

	class FilterComboListener implements ItemListener
	{
		private final FileChooserPanel controller;

		FilterComboListener(FileChooserPanel controller)
		{
			this.controller = controller;
		}
	
		/**
		* Sets selected filter and reloads file list.
		* @see ItemListener#itemStateChanged
		*/
		public void itemStateChanged(ItemEvent event)
		{
			if (event.getStateChange() != ItemEvent.SELECTED)
			{
				return;
			}
			Object selected = ((JComboBox) event.getSource()).getSelectedItem();
			// Skips the reload when the current filter is a FileFilters whose text equals the
			// selection, so choosing it again does nothing.
			if (FileChooserPanel.getFileFilter(controller) != null
				&& FileChooserPanel.getFileFilter(controller) instanceof FileFilters
				&& FileChooserPanel.getFileFilter(controller).toString().equals(selected.toString()))
			{
				return;
			}
			if (!(selected instanceof FileFilter))
			{
				// Any item that is not a FileFilter is taken as typed text; a non-String item
				// would fail this cast.
				String enteredExtension = (String) selected;
				int comboItemCount = FileChooserPanel.getFilterCombo(controller).getItemCount();
				boolean knownFilter = false;
				// Check if entered extension is already known to combo box
				for (int i = 0; i < comboItemCount; i++)
				{
					// The first FileFilters item with the same text wins, so a typed name reuses
					// that existing filter.
					Object current = FileChooserPanel.getFilterCombo(controller).getItemAt(i);
					if ((current instanceof FileFilters)
						&& current.toString().equals(enteredExtension))
					{
						FileChooserPanel.setFileFilterFor(controller, ((FileFilter) current));
						knownFilter = true;
						break;
					}
				}
				// Otherwise apply the entered extension to the panel's own filter
				if (!knownFilter)
				{
					FileChooserPanel.getDirModel(controller).setSpec(enteredExtension);
					FileChooserPanel.setFileFilterFor(controller, FileChooserPanel.getDirModel(controller));
				}
			}
			else
			{
				FileChooserPanel.setFileFilterFor(controller, (FileFilter)selected);
			}
			FileChooserPanel.reloadFor(controller);
		}
	}
