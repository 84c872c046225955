/*
 * Wraps a File for the chooser's list. An entry displays through FileChooserPanel.displayNameOf
 * and is ordered by File.compareTo. Two entries are equal when their files are equal or both null.
 */
package app.ui;

import java.io.File;

	public class FileEntry implements Comparable
	{
		public File file;
	
		public FileEntry(File file)
		{
			this.file = file;
		}
	
		public String toString()
		{
			return FileChooserPanel.displayNameOf(file);
		}
	
		public int compareTo(Object object)
		{
			return file.compareTo(((FileEntry) object).file);
		}
	
		public boolean equals(Object object)
		{
			if (object == null || !(object instanceof FileEntry))
			{
				return false;
			}
			if (file == null)
			{
				return ((FileEntry) object).file == null;
			}
			return file.equals(((FileEntry) object).file);
		}
	}
