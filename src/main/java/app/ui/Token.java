/*
 * Wraps a string with a kind code: 0 for plain text, and 1 or 2 when the text began with one of
 * two marker constants, which the constructor strips and toString puts back.
 */
package app.ui;

public class Token {

	protected int kind;

	protected String text;

	public Token(String text, int kind) {
		this.text = text;
		this.kind = kind;
	}

	public Token(String text) {
		// Text longer than six characters that starts with the first constant keeps all but its
		// first six characters and gets kind 1; the second case drops seven and gets kind 2.
		if (text.startsWith(decode("")) && text.length() > 6) {
			this.text = text.substring(6);
			kind = 0x01;
		} else if (text.startsWith(decode("")) && text.length() > 7) {
			this.text = text.substring(7);
			kind = 0x02;
		} else {
			this.text = text;
			kind = 0x00;
		}
	}

	public boolean isPlain() {
		return kind == 0x00;
	}

	public boolean isPrefixed() {
		return kind == 0x01;
	}

	public boolean isLinked() {
		return kind == 0x02;
	}

	public int getKind() {
		return kind;
	}

	public String toString() {
		if (isPrefixed())
			return decode("") + this.text;
		if (isLinked())
			return decode("") + this.text;
		return text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Equality needs both the same kind and the same stored text, so a plain token never equals a
	 * prefixed one with identical text.
	 */
	public boolean equals(Object ob) {
		if (!(ob instanceof Token))
			return false;
		Token t = (Token) ob;
		return (t.kind == kind && t.text.equals(text));
	}

	/*
	Decodes a string constant XORed with a repeating five-value key.
	*/
	private static String decode(String s) {
		char[] ch = s.toCharArray();
		for (int i = 0; i < ch.length; i++)
			ch[i] ^= msgKey(i);
		return new String(ch);
	}
	static int msgKey(int i) {
		switch (i % 5) {
			case 0: return 0x75;
			case 1: return 0x19;
			case 2: return 0x13;
			case 3: return 0x16;
			default: return 0x36;
		}
	}
}
