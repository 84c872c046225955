/*
 * Holds one method parameter's full and display type names, short name, optional variable name,
 * JDI type and varargs flag, and renders them as text for signature lists.
 */
package app.debug;

import app.ui2.NameProvider;

import com.sun.jdi.Type;

class ParamInfo implements NameProvider
{
	private String typeName;
	private String displayTypeName;
	private String shortName;
	private String varName;
	private Type type;
	private boolean varArgs;

	public ParamInfo(String typeName2, String displayTypeName2, String shortName2, String varName2,
					 Type type2, boolean varArgs2)
	{
		super();
		typeName = typeName2;
		displayTypeName = displayTypeName2;
		shortName = shortName2;
		varName = varName2;
		type = type2;
		varArgs = varArgs2;
	}

	/**
	 * For a varargs parameter whose type ends with a fixed suffix, the last two characters are
	 * replaced by another fixed string; the variable name, if any, follows after a space.
	 */
	public String toString()
	{
		String text = typeName;
		if (varArgs && text.endsWith(decodeString("")))
			text = text.substring(0, text.length() - 2) + decodeString("");

		if (varName != null)
			return text + " " + varName;

		return text;
	}

	@Override
	public String getName()
	{
		// Delegates to toString, so names given through NameProvider use the full type name rather
		// than the display one.
		return toString();
	}

	public String getDisplayType()
	{
		String text = displayTypeName;
		if (varArgs && text.endsWith(decodeString("")))
			text = text.substring(0, text.length() - 2) + decodeString("");

		if (varName != null)
			return text + " " + varName;

		return text;
	}

	public String getShortName()
	{
		return shortName;
	}

	static String getTypeName(ParamInfo paramInfo)
	{
		return paramInfo.typeName;
	}

	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			final int pos = i;
			final char ch = chars[pos];
			final int actionID = i % 5;
			final int key;
			switch (actionID)
			{
				case 0:
					key = 60;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 10;
					break;
			}
			chars[pos] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
