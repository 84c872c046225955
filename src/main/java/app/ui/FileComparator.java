package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * @see ViewComboListener
 */
	public class FileComparator implements Comparator
	{
		/**
		 * Sets sort mode which is chosen from the view combo box.
		 */
		public void setSortMode(int mode)
		{
			sortMode = mode;
		}

		private int sortMode = 0;

		/**
		 * @see Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2)
		{
			File f1 = (File) ((FileEntry) o1).file;
			File f2 = (File) ((FileEntry) o2).file;

			// Sort by path
			if (sortMode == 0)
			{
				return f1.compareTo(f2);
			}
			// Sort by last-modified
			if (sortMode == 3)
			{
				long m1 = f1.lastModified();
				long m2 = f2.lastModified();
				if (m1 < m2)
				{
					return -1;
				}
				else if (m1 > m2)
				{
					return 1;
				}
				// Same last modified files shall be sorted by their path
				else
				{
					return f1.compareTo(f2);
				}
			}
			// Sort by index entries
			if (sortMode == 1)
			{
				ArrayList index1 = FileCache.lookupList(Dialogs2.getParentPath(f1), FileChooserPanel.displayNameOf(f1));
				ArrayList index2 = FileCache.lookupList(Dialogs2.getParentPath(f2), FileChooserPanel.displayNameOf(f2));
				// Files with index entries go first
				if (index1 == null && index2 != null)
				{
					return 1;
				}
				if (index2 == null && index1 != null)
				{
					return -1;
				}

				if (index1 != null && index2 != null)
				{
					int sz1 = index1.size();
					int sz2 = index2.size();
					// Fewer entries go first
					if (sz1 < sz2)
					{
						return -1;
					}
					if (sz1 > sz2)
					{
						return 1;
					}
					// Single entries are compared by their value
					if (sz1 == 1 && sz2 == 1)
					{
						int todef1 = ((Integer) index1.get(0)).intValue();
						int todef2 = ((Integer) index2.get(0)).intValue();
						if (todef1 < todef2)
						{
							return -1;
						}
						if (todef1 > todef2)
						{
							return 1;
						}
					}
				}
			}

			String lexem1 = FileChooserPanel.displayNameOf(f1);
			String lexem2 = FileChooserPanel.displayNameOf(f2);
			int pos1 = lexem1.lastIndexOf('.');
			int pos2 = lexem2.lastIndexOf('.');

			if (pos1 == -1)
			{
				// no extensions in both names: compare by paths only
				if (pos2 == -1)
				{
					return f1.compareTo(f2);
				}
				else
				{
					// file without extension goes first
					return -1;
				}
			}
			else
			{
				// file without extension goes first
				if (pos2 == -1)
				{
					return 1;
				}
				// both file names have extension, so compare by it
				int extComp = lexem1.substring(pos1).compareTo(lexem2.substring(pos2));
				return (extComp != 0) ? extComp : f1.compareTo(f2);
			}
		}
	}
