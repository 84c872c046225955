/*
 * Pairs an integer with a label that toString returns, so any display built from toString shows
 * the label.
 */
package app.ui;

class NamedValue {

	public int value;

	private String label;

	public NamedValue(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public String toString() {
		return label;
	}
}
