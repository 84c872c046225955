/*
 * Holds a boolean that prints as "1" or "0" and can be built from a boolean or from such a
 * character.
 */
package app.ui;

public class Flag {

	protected boolean value;

	public Flag(boolean value) {
		this.value = value;
	}

	public Flag(char value) {
		// Any character other than '0' gives true, so 'x' counts as set.
		this.value = (value != '0');
	}

	public String toString() {
		return (value ? "1" : "0");
	}

	public boolean getValue() {
		return value;
	}

	public boolean equals(Object ob) {
		return (ob instanceof Flag && ((Flag) ob).value == value);
	}
}
