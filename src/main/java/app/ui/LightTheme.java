/*
 * Defines a FileType whose parse and parseAlternate ignore their arguments and each return a fixed
 * decoded string. The constructor sets only the inherited name, label and 'P' key character.
 */
package app.ui;

class LightTheme extends FileType
{
	@Override
	protected String parse(Settings documentInfo, byte[] data, int length, final String contentType)
	{
		return decodeString("");
	}

	@Override
	protected String parseAlternate(Settings documentInfo, byte[] data, int length, final String contentType)
	{
		return decodeString("");
	}


	public LightTheme()
	{
		super(null);
		this.name = decodeString("");
		this.keyChar = 'P';
		this.label = decodeString("");
	}
/**
 * Each character is XORed with the key for its position modulo 5, so index 5 reuses the first key.
 */
private static String decodeString(String encoded)
{
	char[] buf = encoded.toCharArray();
	int len = buf.length;
	for (int i = 0; i < len; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 0x59;
			break;
		case 1:
			key = 0x2A;
			break;
		case 2:
			key = 0x4D;
			break;
		case 3:
			key = 0x3E;
			break;
		default:
			key = 0x2C;
			break;
		}
		buf[i] = (char)(buf[i] ^ key);
	}
	return new String(buf);
}
}
