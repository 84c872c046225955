package app.graph;

import app.ui.Dialogs2;
import app.debug.SignatureParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

//
// One label entry, ordered by kind, name and label.
//
class LabelEntry implements Comparable
{
	private String name;
	private String label;
	private String displayText;
	private String helpPath;
	private boolean parenthesized;
	private boolean constant;
	private int flags; // -1 if doesn't support flags
	private LabelEntry parent; // non-null if the entry has a parent
	private boolean hidden;
	private final EditorWindow cc;

	public boolean isParenthesized()
	{
		if (parent != null)
			return parent.parenthesized;
		return parenthesized;
	}
	public boolean isConstant()
	{
		if (parent != null)
			return parent.constant;
		return constant;
	}

	private LabelEntry(EditorWindow w,
		String name, boolean parenthesized, boolean constant)
			{ this(w, name, parenthesized, constant, false); }
	LabelEntry(EditorWindow w, String name, boolean parenthesized,
		boolean constant, boolean hidden)
	{
		cc = w;
		this.name = name;
		this.parenthesized = parenthesized;
		this.constant = constant;
		this.hidden = hidden;
	}

	public LabelEntry(EditorWindow w, String name, String label, String helpPath)
		{ this(w, name, label, helpPath, -1, null); }
	public LabelEntry(EditorWindow w, String name, String label, String helpPath,
		int flags, String displayText)
	{
		cc = w;
		constant = name.startsWith(decodeString(""));
		this.helpPath = helpPath;
		if (constant)
			this.name = helpPath;
		else
			this.name = name;
		this.flags = flags;
		this.label = label;
		this.parenthesized = label.length() > 0 && label.charAt(0) == '(';
		this.displayText = displayText;
	}
	public LabelEntry(EditorWindow w, String line)
	{
		cc = w;
		String[] parts = Dialogs2.splitTabsUnescaped(line, 0, line.length());
		if (parts.length < 4)
		{
			name = decodeString("");
			label = decodeString("");
			return;
		}

		// extract name, label and constant
		name = parts[0];
		label = parts[1];
		parenthesized = label.length() > 0 && label.charAt(0) == '(';
		constant = (parts[2].length() > 0 && parts[2].charAt(0) == 'c');
		flags = -1;
		if (parts[3].length() > 0)
		{
			try
				{ flags = Integer.parseInt(parts[3]); }
			catch (NumberFormatException e)
				{ }
		}

		// parse parent and extra fields
		if (parts.length > 4 && parts[4].length() > 0)
			parent = new LabelEntry(cc, parts[4]);
		if (parts.length > 5 && parts[5].length() > 0)
			displayText = parts[5];
		if (parts.length > 6 && parts[6].length() > 0)
			helpPath = parts[6];
	}

	public String toGmlString()
	{
		String[] parts = new String[7];
		parts[0] = name;
		parts[1] = label;
		parts[2] = constant ? "" : "";
		parts[3] = (flags != -1) ? Integer.toString(flags) : "";
		parts[4] = "";
		// only a parent without its own parent is saved
		if (parent != null && parent.parent == null)
			parts[4] = parent.toGmlString();
		parts[5] = displayText == null ? "" : displayText;
		parts[6] = helpPath == null ? "" : helpPath;

		return Dialogs2.joinTabSeparated(parts);
	}

	public String toString()
	{
		if (label == null)
			return name;
		String temp;
		StringBuffer buf = new StringBuffer();
		if (parent != null)
		{
			buf.append(parent.toString());
			buf.append(decodeString(""));
			buf.append(name);
			buf.append("");
			return buf.toString();
		}

		// build label for display
		if (flags != -1)
		{
			for (int mask = 1, i = 0; mask <= flags && i < EditorWindow.getFlagNames().length; ++i, mask <<= 1)
			{
				if ((flags & mask) != 0 && EditorWindow.getFlagNames()[i] != null)
				{
					buf.append(EditorWindow.getFlagNames()[i]);
					buf.append(" ");
				}
			}
		}
		temp = displayText == null ? label : displayText;
		SignatureParser.formatSignature(temp, 0, temp.length(),
			name, buf, null, constant, null, 1);

		boolean editable = (flags != -1 && (flags & 0x2000) != 0);

		return (editable ? "" : "") + name
			+ (parenthesized ? decodeString("") : decodeString(""))
			+ buf.toString();
	}

	public String getHelpUrl()
	{
		// build URL of the help file for the entry
		if (helpPath == null || EditorWindow.getApplication(cc) == null)
			return null;
		File prefix = EditorWindow.getApplication(cc).getTreeRoot();
		if (prefix == null)
			return null;
		String path = helpPath.replace ('.', File.separatorChar) + decodeString("");
		File file = new File(prefix, path);
		if (!file.exists())
			return null;
		URL url;
		try
			{ url = file.toURL(); }
		catch (MalformedURLException e)
			{ return null; }

		// append the formatted signature
		StringBuffer buf = new StringBuffer();
		String temp = displayText == null ? label : displayText;
		SignatureParser.formatSignature(temp, 0, temp.length(),
			name, buf, null, constant, null, 2);
		return url.toString() + "" + buf;
	}

	public int compareTo(Object obj)
	{
		// first compare by kind, then by name
		LabelEntry entry = (LabelEntry) obj;
		int temp = compareKind(entry);
		if (temp != 0)
			return temp;

		temp = name.compareTo(entry.name);
		if (temp != 0)
			return temp;

		// then compare by label
		return label.compareTo(entry.label);
	}

	public int compareKind(LabelEntry entry)
	{
		// compare parenthesized and constant status, using the parent
		// where there is one and disregarding name and label
		if (parent != null)
			return parent.compareKind(entry);
		if (entry.parent != null)
			return compareKind(entry.parent);
		if (parenthesized != entry.parenthesized)
			return parenthesized ? 1 : -1;
		if (constant != entry.constant)
			return constant ? -1 : 1;
		return 0; // same kind
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof LabelEntry))
			return false;
		return compareTo((LabelEntry) obj) == 0;
	}

	public int hashCode()
	{
		return 16 * name.hashCode() + 8 * label.hashCode()
			+ 4 * flags
			+ (parenthesized ? 1 : 0) + (constant ? 2 : 0);
	}

	static boolean isHidden(LabelEntry a)
		{ return a.hidden; }

	static String getName(LabelEntry a)
		{ return a.name; }
	static String getLabelOf(LabelEntry a)
		{ return a.label; }
	static LabelEntry setParent(LabelEntry a, LabelEntry b)
		{ a.parent = b; return b; }
	static boolean hasOwnParentheses(LabelEntry a)
		{ return a.parenthesized; }
	static int getFlags(LabelEntry a)
		{ return a.flags; }

	// decodes an XOR-masked string
	private static String decodeString(String str)
	{
		char[] chars = str.toCharArray();
		int limit = chars.length;
		for (int i = 0; i < limit; ++i)
		{
			int mask;
			switch (i % 5)
			{
			case 0: mask = 33; break;
			case 1: mask = 52; break;
			case 2: mask = 18; break;
			case 3: mask = 8; break;
			default: mask = 15; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars);
	}
}
