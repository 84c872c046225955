/*
 * A button that carries a numeric value alongside its label.
 */
package flgl;

import javax.swing.JButton;

public class ScaleControlPanel$ValueButton extends JButton {
	public double value;

	public ScaleControlPanel$ValueButton(String label, double val) {
		super(label);
		this.value = val;
	}
}
