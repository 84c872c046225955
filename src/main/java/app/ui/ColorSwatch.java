/*
 * Shows one packed RGB colour as a square, filled panel. setValue2 stores the int and builds the
 * Color that paintComponent fills with, and getValue2 hands the int back. updateBorder picks a
 * bevel or a dark line border from the raised flag and the enabled state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class ColorSwatch extends JPanel implements EditableValue {
	protected Color color;
	protected boolean raised;
	protected int rgb;

	/**
	 * Construct a new empty JPanel.
	 */
	public ColorSwatch(boolean raised) {
		this.raised = raised;
		updateBorder();
		// Only raised swatches get a ColorPickerMouseListener, so other swatches ignore clicks.
		if (raised) {
			addMouseListener(new ColorPickerMouseListener(this));
		}
	}

	/**
	 * @param flag boolean
	 */
	public void setEditable(boolean flag) {
		super.setEnabled(flag);
		updateBorder();
	}

	protected void updateBorder() {
		if (raised) {
			if (isEnabled()) {
				setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			} else {
				setBorder(BorderFactory.createLineBorder(getBackground().darker(), 2));
			}
		} else {
			if (isEnabled()) {
				setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			} else {
				setBorder(BorderFactory.createLineBorder(getBackground().darker(), 2));
			}
		}
	}

	/**
	 * @param value Object
	 */
	public void setValue2(Object value) {
		// Only an Integer is accepted; null or any other type throws. new Color(int) makes the
		// colour opaque.
		rgb = ((Integer) value).intValue();
		color = new Color(rgb);
		repaint();
	}

	/**
	 * @return Object
	 */
	public Object getValue2() {
		return new Integer(rgb);
	}

	/**
	 * @param dim Dimension
	 */
	public void setPreferredSize(Dimension dim) {
		// Forces a square by copying the height into the width, e.g. 40x24 becomes 24x24; the
		// caller's Dimension object is changed too.
		dim.width = dim.height;
		super.setPreferredSize(dim);
	}

	/**
	 * @param g Graphics
	 */
	public void paintComponent(Graphics g) {
		// Nothing is painted until setValue2 has set a colour.
		if (color == null) {
			return;
		}
		g.setColor(color);
		Rectangle rect = g.getClipBounds();
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
	}
}
