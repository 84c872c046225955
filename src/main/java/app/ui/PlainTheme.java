/*
 * Defines a minimal FileType: parse and parseAlternate ignore their arguments and return fixed
 * decoded strings, and the constructor sets only the name.
 */
package app.ui;

class PlainTheme extends FileType
{
	/**
	* @see FileType#parse
	*/
	@Override
	protected String parse(Settings documentInfo, byte[] data, int length, final String contentType)
	{
		return decodeString("");
	}

	/**
	* @see FileType#parseAlternate
	*/
	@Override
	protected String parseAlternate(Settings documentInfo, byte[] data, int length, final String contentType)
	{
		return decodeString("");
	}

	/**
	* Creates a new instance of PlainTheme
	*/
	public PlainTheme()
	{
		super(null);

		this.name = decodeString("");
	}
/**
 * XORs each character with a key picked by position modulo 5. The last two keys are equal, so
 * positions 3 and 4 of each group of five share a key.
 */
private static String decodeString(String encoded)
{
	char[] buf = encoded.toCharArray();
	int len = buf.length;
	for (int i = 0; i < len; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 0x4D;
			break;
		case 1:
			key = 0x64;
			break;
		case 2:
			key = 0x42;
			break;
		case 3:
			key = 0x37;
			break;
		default:
			key = 0x37;
			break;
		}
		buf[i] = (char)(buf[i] ^ key);
	}
	return new String(buf);
}
}
