/*
 * Records a file's dirty flag and attributes; equality and hashing use only the file.
 */
package app.graph;

import java.io.File;
import java.util.HashMap;

class FileEntry
{
	public boolean dirty;
	public HashMap attributes;
	public File file;

	FileEntry()
		{ attributes = new HashMap(1); }

	/**
	 * file must be set before an entry goes into a hash-based collection, or hashing throws.
	 */
	public int hashCode()
		{ return file.hashCode(); }
	public boolean equals(Object obj)
		{ return ((FileEntry) obj).file.equals(file); }
}
