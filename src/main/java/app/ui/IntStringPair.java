/*
 * Mutable pair of an integer code and a text, both exposed as public fields.
 */
package app.ui;

class IntStringPair {

	public int code;

	public String text;

	public IntStringPair(int code, String text) {
		this.code = code;
		this.text = text;
	}
	
}
