/*
 * Background thread that builds one plain 12-point Font, with a name taken from decodeString, and
 * discards it.
 */
package unnamed;

import java.awt.Font;

class FontPreloader extends Thread
{
	public void run()
	{
		new Font(decodeString(""), Font.PLAIN, 12);
	}

	/**
	 * XORs each character with one of five masks picked by index % 5; output length matches input.
	 */
	private static String decodeString(String orig)
	{
		char c[] = orig.toCharArray();
		int len = c.length, i;
		char mask;

		for (i = 0; i < len; ++i) {
			switch (i % 5) {
				case 0: mask = '\u001d'; break;
				case 1: mask = '\b'; break;
				case 2: mask = '\u0015'; break;
				case 3: mask = 'y'; break;
				default: mask = '\u0013'; break;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
}
