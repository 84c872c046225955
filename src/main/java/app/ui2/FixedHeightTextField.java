package app.ui2;

import java.awt.Dimension;

import javax.swing.JTextField;

class FixedHeightTextField extends JTextField {
	/**
	 * Keeps the height at most the preferred height.
	 */
	public void reshape(int x, int y, int width, int height) {
		Dimension dimension = getPreferredSize();
		if (dimension.height < height) height = dimension.height;
		super.reshape(x, y, width, height);
	}
}
