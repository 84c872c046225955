/*
 * Defines a FileType that parses through ScanHelper.parseAlternate and returns the shared TwoKind
 * instance as both its compiler and its descriptor. The constructor fills in the inherited fields
 * directly. It sets the name and label from decodeString, marks the type editable and compilable,
 * uses 'O' and 'o' as key characters, and assigns a light blue colour.
 */
package app.ui;

import java.awt.Color;

import app.classfile.ScanHelper;
import app.classfile.ScanStep;
import app.classfile.TwoKind;
import vm.CharStreamDecoder;

class BlueTheme extends FileType
{
	@Override
	protected String parse(Settings documentInfo, byte[] data, int length, final String contentType)
	{
		return ScanHelper.parseAlternate(documentInfo, data, length, contentType);
	}

	@Override
	public ScanStep getCompiler()
	{
		// getCompiler and getDescriptor return the same TwoKind instance, so that one object
		// serves as both ScanStep and CharStreamDecoder.
		return TwoKind.getInstance();
	}

	@Override
	public CharStreamDecoder getDescriptor()
	{
		return TwoKind.getInstance();
	}


	public BlueTheme()
	{
		super(null);
		this.name = decodeString("");
		this.isEditable = true;
		this.isCompilable = true;
		this.label = decodeString("");
		this.keyChar = 'O';
		this.altKeyChar = 'o';
		this.color = new Color(0x8C, 0x8C, 0xE1);
	}
/**
 * Returns a copy of the input with each character XORed against one of five keys, chosen by its
 * position modulo 5. For example, index 7 uses the key at index 2, and running the method twice on
 * a result gives back the input.
 */
private static String decodeString(String encoded)
{
	char[] buf = encoded.toCharArray();
	int len = buf.length;
	for (int i = 0; i < len; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 0x40;
			break;
		case 1:
			key = 0x5C;
			break;
		case 2:
			key = 0x4A;
			break;
		case 3:
			key = 0x0E;
			break;
		default:
			key = 0x66;
			break;
		}
		buf[i] = (char)(buf[i] ^ key);
	}
	return new String(buf);
}
}
