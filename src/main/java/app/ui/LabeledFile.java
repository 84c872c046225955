package app.ui;

import java.io.File;

	class LabeledFile
	{
		private Object file;
		private String label;

		public LabeledFile(Object file, String label)
		{
			this.file = file;
			this.label = label;
		}

		/**
		 * Roots use the system display name when available.
		 */
		public String toString()
		{
			if (PathDisplay.isAvailable() && PathDisplay.isRoot((File) file))
			{
				return PathDisplay.getDisplayName((File) file);
			}
			return label;
		}

		/**
		 * @return Returns the file.
		 */
		public Object getFile()
		{
			return file;
		}
	}
