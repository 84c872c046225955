/*
 * Supplies the File objects behind the panel's current list selection, in the order
 * getSelectedValues returns them. Every selected value must be a FileEntry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

	class SelectedFilesSource implements FileListProvider
	{
		private final FileChooserPanel controller;

		SelectedFilesSource(FileChooserPanel controller)
		{
			this.controller = controller;
		}
	
		/**
		* @return selected by user list of files.
		* @see FileListProvider#getFiles
		*/
		public List getFiles()
		{
			Object[] selection = FileChooserPanel.getFileList(controller).getSelectedValues();
			// An empty selection yields an empty list.
			List result = new ArrayList(selection.length);
	
			for (int i = 0; i < selection.length; i++)
			{
				result.add(((FileEntry) selection[i]).file);
			}
			return result;
		}
	}
