/*
 * Defines a FileType that parses through ScanHelper2.parseAlternate and returns the shared OneMode
 * instance as both compiler and descriptor. The constructor sets the inherited name, extension and
 * label from decoded strings, uses 'V' for both key characters, and assigns a light grey colour.
 */
package app.ui;

import java.awt.Color;

import app.classfile.OneMode;
import app.classfile.ScanHelper2;
import app.classfile.ScanStep;
import vm.CharStreamDecoder;

class GreyTheme extends FileType
{
	@Override
	protected String parse(Settings documentInfo, byte[] data, int length, final String contentType)
	{
		return ScanHelper2.parseAlternate(documentInfo, data, length, contentType);
	}

	@Override
	public ScanStep getCompiler()
	{
		return OneMode.getInstance();
	}

	@Override
	public CharStreamDecoder getDescriptor()
	{
		return OneMode.getInstance();
	}


	public GreyTheme()
	{
		super(null);
		this.name = decodeString("");
		this.extension = decodeString("");
		this.label = decodeString("");
		this.keyChar = 'V';
		this.altKeyChar = 'V';
		this.color = new Color(0xCA, 0xCA, 0xCA);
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
			key = 0x2F;
			break;
		case 1:
			key = 0x0B;
			break;
		case 2:
			key = 0x62;
			break;
		case 3:
			key = 0x20;
			break;
		default:
			key = 0x03;
			break;
		}
		buf[i] = (char)(buf[i] ^ key);
	}
	return new String(buf);
}
}
