/*
 * Gives static access to the platform FileSystemView, which is fetched once when the class loads.
 * The static block looks up six FileSystemView methods that take a File by reflection. Any method
 * not found stays null, and available stays false. The check methods then return false and
 * getDisplayName returns the file's own name whenever the reflective call fails. listFilesOf and
 * getParentDirectory fall back to java.io.File, while isRoot, getRoots and createFileObject call
 * the view directly.
 */
package app.ui;

import java.io.File;
import java.lang.reflect.Method;

import javax.swing.filechooser.FileSystemView;

/**
 * Uses <code>javax.swing.filechooser.FileSystemView</code> in order to provide file system information.
 */
public class PathDisplay
{
	/**
	 * Becomes true only after every lookup in the static block has succeeded.
	 */
	private static boolean available;
	private static FileSystemView fileSystemView;
	private static Method firstCheckMethod;
	private static Method secondCheckMethod;
	private static Method thirdCheckMethod;
	private static Method fourthCheckMethod;
	private static Method fifthCheckMethod;
	private static Method displayNameMethod;
	/**
	 * Cached Class objects, loaded on first use in the static block and reused by each later
	 * lookup.
	 */
	static Class parameterClass;
	static Class viewClass;

	// View methods are resolved reflectively; on failure none of them is available
	static
	{
		fileSystemView = FileSystemView.getFileSystemView();
		try
		{
			// Every looked-up method takes a single parameter of the class named by the first
			// decoded string.
			Class[] paramTypes = { parameterClass != null ? parameterClass :
				(parameterClass = loadClass(decodeString("")))};
			// Each lookup reuses viewClass once it is loaded, so this block loads that class at
			// most once.
			firstCheckMethod = ((viewClass != null
				? viewClass : (viewClass = loadClass(decodeString(""))))
				).getMethod(decodeString(""), paramTypes);
			secondCheckMethod = ((viewClass != null
				? viewClass : (viewClass = loadClass(decodeString(""))))
				).getMethod(decodeString(""), paramTypes);
			thirdCheckMethod = ((viewClass != null
				? viewClass : (viewClass = loadClass(decodeString(""))))
				).getMethod(decodeString(""), paramTypes);
			fourthCheckMethod = ((viewClass != null
				? viewClass : (viewClass = loadClass(decodeString(""))))
				).getMethod(decodeString(""), paramTypes);
			fifthCheckMethod = ((viewClass != null
				? viewClass : (viewClass = loadClass(decodeString(""))))
				).getMethod(decodeString(""), paramTypes);
			displayNameMethod = ((viewClass != null
				? viewClass : (viewClass = loadClass(decodeString("")))))
				.getMethod(decodeString(""), paramTypes);
			available = true;
		}
		catch (Throwable doNotUse)
		{
			// Catching Throwable also covers NoClassDefFoundError from loadClass and
			// NoSuchMethodException, so the class still loads with available left false.
			;
		}
	}

	/**
	 * @return true if the reflected view methods were found
	 */
	public static boolean isAvailable()
	{
		return available;
	}

	public static boolean checkFirst(File file)
	{
		try
		{
			// A null method, a failed invoke or a null result all reach the catch and give false.
			Boolean retVal = (Boolean) firstCheckMethod.invoke(fileSystemView, new Object[] { file });
			return retVal.booleanValue();
		}
		catch (Throwable doNotUse)
		{
			return false;
		}
	}

	public static boolean checkSecond(File file)
	{
		try
		{
			Boolean retVal = (Boolean) secondCheckMethod.invoke(fileSystemView, new Object[] { file });
			return retVal.booleanValue();
		}
		catch (Throwable doNotUse)
		{
			return false;
		}
	}

	public static boolean checkThird(File file)
	{
		try
		{
			Boolean retVal = (Boolean) thirdCheckMethod.invoke(fileSystemView, new Object[] { file });
			return retVal.booleanValue();
		}
		catch (Throwable doNotUse)
		{
			return false;
		}
	}

	public static boolean checkFourth(File file)
	{
		try
		{
			Boolean retVal = (Boolean) fourthCheckMethod.invoke(fileSystemView, new Object[] { file });
			return retVal.booleanValue();
		}
		catch (Throwable doNotUse)
		{
			return false;
		}
	}

	public static boolean checkFifth(File file)
	{
		try
		{
			Boolean retVal = (Boolean) fifthCheckMethod.invoke(fileSystemView, new Object[] { file });
			return retVal.booleanValue();
		}
		catch (Throwable doNotUse)
		{
			return false;
		}
	}

	public static String getDisplayName(File file)
	{
		try
		{
			String retVal =
				(String) displayNameMethod.invoke(fileSystemView, new Object[] { file });
			return retVal;
		}
		catch (Throwable doNotUse)
		{
			// Any failure, including a null method, falls back to File.getName.
			return file.getName();
		}
	}

	public static boolean isRoot(File file)
	{
		return fileSystemView.isRoot(file);
	}

	public static File[] getRoots()
	{
		return fileSystemView.getRoots();
	}

	public static File createFileObject(String name)
	{
		return fileSystemView.createFileObject(name);
	}

	public static File[] listFilesOf(final File file, final boolean useFileHiding)
	{
		try
		{
			// If the view call throws, the plain File listing is used instead; it ignores
			// useFileHiding and may return null.
			return fileSystemView.getFiles(file, useFileHiding);
		}
		catch (Throwable doNotUse)
		{
			return file.listFiles();
		}
	}

	public static File getParentDirectory(final File dir)
	{
		try
		{
			// Falls back to File.getParentFile if the view call throws.
			return fileSystemView.getParentDirectory(dir);
		}
		catch (Throwable doNotUse)
		{
			return dir.getParentFile();
		}
	}

	/**
	 * An alias for Class.forName that translates the possible checked exception into an Error
	 * (NoClassDefFoundError, to be exact).
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * XORs each character with one of five keys cycled by position modulo 5; applying it twice
	 * restores the input.
	 */
	private static String decodeString(String encoded)
{
	char[] buf = encoded.toCharArray();
	int len = buf.length;
	for (int i = 0; i < len; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 0x52;
			break;
		case 1:
			key = 0x4A;
			break;
		case 2:
			key = 0x70;
			break;
		case 3:
			key = 0x79;
			break;
		default:
			key = 0x14;
			break;
		}
		buf[i] = (char)(buf[i] ^ key);
	}
	return new String(buf);
}
}
