/*
 * Indexes classes found under registered root directories and jar files by a type name decoded
 * from each class name, then loads them on demand. addRoot collects roots. The first findClasses
 * call builds the index lazily, walking every root with its own ScanClassLoader, and clearIndex
 * forces a rebuild on the next call. A separate callbacks map links type names to ViewerProvider
 * lists for getRegisteredNames. Both result lists are sorted with ClassNameComparator.
 */
package app.debug;

import app.ui.MainFrame;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassCache
{
	/**
	 * Maps type name to ClassLoader to a map of qualified class name to source path; null until
	 * buildIndex runs or after clearIndex.
	 */
	private Map index;
	private Comparator nameComparator;
	private List roots;
	private Map callbacks;


	public ClassCache()
	{
		nameComparator = new ClassNameComparator(this);

		roots = new ArrayList();
	}


	/**
	 * Returns loaded Class objects for every indexed class under any of the given type names,
	 * across all loaders. Unknown names add nothing, so the result may be empty.
	 */
	public List findClasses(List typeNames)
	{
		if (index == null)
		{
			buildIndex();
		}

		ArrayList classes = new ArrayList();
		for (int i = 0; i < typeNames.size(); i++)
		{
			Map loaders = (Map)index.get(typeNames.get(i));

			if (loaders == null)
			{
				continue;
			}

			Iterator iter = loaders.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				ClassLoader loader = (ClassLoader)entry.getKey();
				Map classNames = (Map)entry.getValue();
				Iterator iter2 = classNames.keySet().iterator();

				while (iter2.hasNext())
				{
					String className = (String)iter2.next();

					try
					{
						// Any Throwable from loading, linkage errors included, drops only this one
						// class.
						Class cls = loader.loadClass(className);

						classes.add(cls);
					}
					catch (Throwable t)
					{
					}
				}
			}
		}

		// Orders by the text after the last underscore of each class name, not by the full
		// qualified name.
		Collections.sort(classes, nameComparator);

		return classes;
	}


	/**
	 * Paths that do not exist are ignored. Roots added after the index is built are not scanned
	 * until clearIndex runs.
	 */
	public void addRoot(File root)
	{
		if (root.exists())
		{
			roots.add(root);
		}
	}


	/**
	 * Each root gets a fresh ScanClassLoader, so the same class name under two roots is filed
	 * under two loaders and not reported as a duplicate.
	 */
	private void buildIndex()
	{
		MainFrame.pushWaitCursor();

		index = new HashMap();
		for (int i = 0; i < roots.size(); i++)
		{
			scanDirectory((File)roots.get(i), new ScanClassLoader(this), null);
		}

		MainFrame.popWaitCursor();
	}


	private void scanDirectory(File dir, ScanClassLoader loader, String prefix)
	{
		scanDirectory(dir, loader, prefix, new HashSet());
	}


	/**
	 * curPath holds every directory visited in this walk, so a directory reached twice is scanned
	 * once. prefix is null only at the root; below it, it is the dotted name built from
	 * subdirectory names, so root/a/b gives "a.b".
	 */
	private void scanDirectory(File dir, ScanClassLoader loader, String prefix, Set curPath)
	{
		if (curPath.contains(dir))
		{
			return;
		}
		curPath.add(dir);

		// Only the root directory itself goes on the loader's path; classes in subdirectories are
		// found through their dotted prefix.
		if (prefix == null)
		{
			try
			{
				loader.addPath(dir.toURL());
			}
			catch (MalformedURLException e)
			{
			}
		}

		File[] files = dir.listFiles();

		// listFiles returns null when the directory cannot be listed; both null and empty end this
		// call.
		if (files == null || files.length == 0)
		{
			return;
		}
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				if (prefix == null)
				{
					scanDirectory(files[i], loader, files[i].getName(), curPath);
				}
				else
				{
					scanDirectory(files[i], loader, prefix + '.' + files[i].getName(), curPath);
				}
			}
			else
			{
				String name = files[i].getName();

				// Files with this suffix are opened as jars only directly under a root (prefix
				// null); deeper ones fall through to the test below.
				if (name.endsWith(decodeString("")) && prefix == null)
				{
					try
					{
						loader.addPath(files[i].toURL());
					}
					catch (MalformedURLException e)
					{
					}

					JarFile jar = null;
					String entryName = null;

					try
					{
						jar = new JarFile(files[i]);
					}
					catch (IOException e)
					{
						// The jar's URL was already added to the loader before an unreadable jar
						// is skipped here.
						continue;
					}

					Enumeration enumeration = jar.entries();
					while (enumeration.hasMoreElements())
					{
						entryName = ((JarEntry)enumeration.nextElement()).getName();

						if (!entryName.endsWith(decodeString("")))
						{
							continue;
						}

						String classPrefix = null;
						// For an entry p/q/Name, classPrefix becomes "p.q" and "Name" is passed
						// on. A top-level entry gives slashIndex -1, keeps prefix null and passes
						// the whole name.
						int slashIndex = entryName.lastIndexOf('/');
						if (slashIndex >= 0)
						{
							classPrefix = entryName.substring(0, slashIndex).replace('/', '.');
						}

						// The recorded path is the jar's own absolute path, so a duplicate report
						// names the jar that held each copy.
						indexClass(entryName.substring(slashIndex + 1), classPrefix, new File(dir, name).getAbsolutePath(), loader);
					}

					try
					{
						jar.close();
					}
					catch (IOException e)
					{
					}
				}
				else if (name.endsWith(decodeString("")))
				{
					indexClass(name, prefix, new File(dir, name).getAbsolutePath(), loader);
				}
			}
		}
	}


	/**
	 * Skips names containing '$', strips a six-character suffix, and files the class under the
	 * type decoded from the part before the last underscore. For "my__Type_Impl" plus suffix, the
	 * underscore at index 8 gives "my__Type", which decodes to "my.Type". A name with no
	 * underscore, or with one only at index 0, is ignored.
	 */
	private void indexClass(String fullName, String prefix, String path, ClassLoader loader)
	{
		if (fullName.indexOf('$') >= 0)
		{
			return;
		}

		String className = fullName.substring(0, fullName.length() - 6);
		int underscoreIndex = fullName.lastIndexOf('_');
		if (underscoreIndex < 1)
		{
			return;
		}

		String typeName = unmangleName(className.substring(0, underscoreIndex));
		if (typeName == null)
		{
			// Not a mangled class name.
			return;
		}

		Map loaders = (Map)index.get(typeName);
		if (loaders == null)
		{
			loaders = new HashMap();
			index.put(typeName, loaders);
		}

		String classFullName = prefix == null ? className : prefix + '.' + className;

		Map classNames = (Map)loaders.get(loader);
		if (classNames == null)
		{
			classNames = new HashMap();
			loaders.put(loader, classNames);
		}

		// The first path found for a qualified name under one loader is kept; a later one is only
		// reported, along with the kept path.
		String oldPath = (String)classNames.get(classFullName);

		if (oldPath != null)
		{
			MainFrame.printOutputLine(decodeString("") + classFullName + decodeString(""), 1);
			MainFrame.printOutputLine(decodeString("") + oldPath + decodeString(""), 0);
			MainFrame.printOutputLine(decodeString("") + path + decodeString(""), 2);
		}
		else
		{
			classNames.put(classFullName, path);
		}
	}


	// Decodes the escapes in a class name prefix: "__" is '.', "_U" is '_',
	// "_S" is '$', "_X" is '*'. Returns null for an unknown escape.
	private String unmangleName(String s)
	{
		StringBuffer buffer = new StringBuffer(s.length());
		int pos = 0;

		while (pos < s.length())
		{
			char ch = s.charAt(pos);
			if (ch != '_')
			{
				buffer.append(ch);
				pos += 1;
				continue;
			}
			// A lone trailing underscore is kept as a literal '_' rather than rejected.
			if (pos + 1 >= s.length())
			{
				buffer.append('_');
				break;
			}

			ch = s.charAt(pos + 1);
			if (ch == '_')
			{
				buffer.append('.');
			}
			else if (ch == 'U')
			{
				buffer.append('_');
			}
			else if (ch == 'S')
			{
				buffer.append('$');
			}
			else if (ch == 'A')
			{
				// The "_A" escape expands to a fixed decoded string rather than a single
				// character.
				buffer.append(decodeString(""));
			}
			else if (ch == 'X')
			{
				buffer.append('*');
			}
			else
			{
				// Unknown sequence.
				return null;
			}
			pos += 2;
		}

		return buffer.toString();
	}


	public void clearIndex()
	{
		index = null;
	}


	/**
	 * Appends the provider to the list for typeName; registering the same provider twice adds it
	 * twice.
	 */
	public void registerCallback(String typeName, ViewerProvider provider)
	{
		if (callbacks == null)
		{
			callbacks = new HashMap();
		}

		List list = (List)callbacks.get(typeName);
		if (list == null)
		{
			list = new ArrayList();
		}
		list.add(provider);

		callbacks.put(typeName, list);
	}


	/**
	 * Collects the viewers of all providers registered under any of the given names, in input
	 * order, then sorts them. A provider listed under two requested names appears twice.
	 */
	public List getRegisteredNames(List typeNames)
	{
		ArrayList names = new ArrayList();

		if (callbacks == null)
		{
			return names;
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < typeNames.size(); i++)
		{
			List current = (List)callbacks.get(typeNames.get(i));
			if (current == null)
			{
				continue;
			}
			list.addAll(current);
		}

		if (list.size() == 0)
		{
			return names;
		}

		for (int i = 0; i < list.size(); i++)
		{
			names.add(((ViewerProvider)list.get(i)).getViewer());
		}

		// The comparator casts elements to Class, so with two or more names getViewer must return
		// Class objects for this sort to succeed.
		Collections.sort(names, nameComparator);

		return names;
	}


	/**
	 * Same position-cycled XOR as in the other classes, with this class's own five masks.
	 */
	private static String decodeString(String s)
	{
		char encoded[] = s.toCharArray();
		int n = encoded.length;
		int mask;

		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
				case 0: mask = 0x5b; break;
				case 1: mask = 0x1b; break;
				case 2: mask = 0x50; break;
				case 3: mask = 0x0f; break;
				default: mask = 0x59; break;
			}

			encoded[i] = (char)(encoded[i] ^ mask);
		}

		return new String(encoded);
	}
}
