/*
 * Wraps native Windows calls for registry reads, environment lookup, a dump and window icons
 * behind static methods that return a fixed fallback when the native library failed to load.
 * Static blocks run in source order: the first fills rootKeys, and the second loads two native
 * libraries and sets nativeLoaded. getRegistryValue splits a path into root, subkey and value
 * names, maps the root to a handle and passes all three on to the native reader. Every literal
 * goes through decodeString, an XOR over the characters with a five-step repeating mask.
 */
package nativ;

import app.ui.MainFrame;

import java.awt.Window;
import java.io.File;
import java.util.HashMap;

/** Native functions for Windows */
public class W32Native {
	/**
	 * Predefined Windows registry root handles, passed as the port argument of the native registry
	 * calls.
	 */
	public static final int HKEY_CLASSES_ROOT = 0x80000000;
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
	public static final int HKEY_USERS = 0x80000003;
	public static final int HKEY_PERFORMANCE_DATA = 0x80000004;
	public static final int HKEY_CURRENT_CONFIG = 0x80000005;
	public static final int HKEY_DYN_DATA = 0x80000006;

	/**
	 * Maps root key names to the handles above; the static block below fills it before
	 * getRegistryValue can run.
	 */
	private static HashMap rootKeys = new HashMap(7);

	static {
		rootKeys.put(decodeString(""), new Integer(HKEY_CLASSES_ROOT));
		rootKeys.put(decodeString(""), new Integer(HKEY_CURRENT_USER));
		rootKeys.put(decodeString(""), new Integer(HKEY_LOCAL_MACHINE));
		rootKeys.put(decodeString(""), new Integer(HKEY_USERS));
		rootKeys.put(decodeString(""), new Integer(HKEY_PERFORMANCE_DATA));
		rootKeys.put(decodeString(""), new Integer(HKEY_CURRENT_CONFIG));
		rootKeys.put(decodeString(""), new Integer(HKEY_DYN_DATA));
	}

	/**
	 * Stays false unless both libraries load; each wrapper checks it before calling native code.
	 */
	static boolean nativeLoaded;

	/** Returns a string value from the Windows registry. The key consists of the root key name,
	 * the subkey path and the value name, separated by slashes or backslashes.
	 */
	public static String getRegistryValue(String key) {
		Integer rootKeyInt;
		// Example "A/B\C/D": first separators at 1 and 3 give port 1, last separators at 5 and 3
		// give start 5, so root "A", subkey "B\C", value "D".
		int port = key.indexOf('/');
		int bs = key.indexOf('\\');

		// Uses whichever first separator comes earlier, treating -1 as absent.
		if (((bs < port) && (bs >= 0)) || (port < 0)) port = bs;
		if (port < 0) {
			return decodeString("");
		}

		int start = key.lastIndexOf('/');
		bs = key.lastIndexOf('\\');

		// Uses whichever last separator comes later.
		if (((bs > start) && (bs >= 0)) || (start < 0)) start = bs;
		// A path with only one separator has no value name, so it gets the fallback.
		if (start <= port) return decodeString("");

		String rootKeyString = key.substring(0, port);
		rootKeyInt = (Integer) rootKeys.get(rootKeyString);
		// An unknown root name yields a message string containing that name instead of an
		// exception.
		if (rootKeyInt == null) {
			return decodeString("") + rootKeyString +
					decodeString("");
		}		
		String subKey = key.substring(port + 1, start);
		String value = key.substring(start + 1);

		return getRegistryStringValue(rootKeyInt.intValue(), subKey, value);
	}

	public static String getRegistryStringValue(int port, String key, String data) {
		if (!nativeLoaded) {
			return decodeString("");
		}
		return getRegStringValueX(port, key, data);
	}

	private static native String getRegStringValueX(int port, String key, String data);

	public static String getRegistryChild(int port, String key, int index) {
		if (!nativeLoaded) {
			return decodeString("");
		}
		return getRegChildX(port, key, index);
	}

	private static native String getRegChildX(int port, String key, int index);

	/**
	 * Unlike the registry wrappers, this returns null when the library is not loaded.
	 */
	public static String getEnv(String var) {
		if (!nativeLoaded) {
			return null;
		}
		return getEnvX(var);
	}

	private static native String getEnvX(String var);

	public static void dump() {
		if (!nativeLoaded) {
			return;
		}
		dumpX();
	}

	private static native void dumpX();

	public static void setIcon(Window window, String iconPathName) {
		if (!nativeLoaded) {
			return;
		}
		setIconX(window, iconPathName);
	}

	private static native void setIconX(Object window, String iconPathName);

	public static String nativeLibraryName;

	static {
		// If the first load fails, the second is not attempted; an UnsatisfiedLinkError is printed
		// to stderr and the class stays usable with nativeLoaded false.
		try {
			String libDir = System.getProperty(decodeString(""));
			System.load(libDir + decodeString(""));
			System.load((new File(MainFrame.getWorkingDirectory(), decodeString(""))).getPath());
			nativeLoaded = true;
		} catch (UnsatisfiedLinkError ule) {
			System.err.println(decodeString("") +
					ule + "\n");
		}
	}

	/**
	 * Character i is XORed with one of five masks chosen by i % 5, so the output has the input's
	 * length and applying it twice restores the input.
	 */
	private static String decodeString(String orig)
	{
		char c[] = orig.toCharArray();
		int len = c.length, i;
		char mask;

		for (i = 0; i < len; ++i) {
			switch (i % 5) {
				case 0: mask = '!'; break;
				case 1: mask = '\u0010'; break;
				case 2: mask = '\r'; break;
				case 3: mask = '<'; break;
				default: mask = 'X'; break;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
}
