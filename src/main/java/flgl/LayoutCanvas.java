/*
 * Swing panel that paints an attached Layout and carries a ChangeBorder whose color starts as the
 * panel background. Painting is skipped until setLayout supplies a layout, and package code can
 * start a staged repaint of the border strips through setRepaintPhase.
 */
package flgl;

import flgl.gui_util.ChangeBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 **
 ** Simple implementation of LayoutView.
 **
 **/
public class LayoutCanvas extends JPanel implements LayoutView {
	private Layout layout = null;
	private ChangeBorder border = new ChangeBorder(2);
	private int repaintPhase;

	public LayoutCanvas (int w, int h) {
		initialize();
		setPreferredSize(new Dimension(w,h));
		setAutoscrolls(true);    
	}

	public LayoutCanvas () {
		initialize();
	}

	protected void initialize () {
		border.setColor(getBackground());
		setBorder(border);
		addFocusListener(new CanvasFocusListener(this));
	}

	public void setLayout (Layout newLayout) {
		layout = newLayout;
		layout.setGlobalScale();
	}

	public void paintComponent (Graphics g) {
		if (layout!=null)
			layout.Repaint(this, (Graphics2D) g, false);
		// Each paint with a nonzero phase advances it and requests the next border strip: 2 left,
		// 3 bottom, 4 right. Each request brings another paint, and reaching 5 resets the phase to
		// 0.
		if (repaintPhase > 0) {
			int bt = border.getThickness();
			++repaintPhase;
			if (repaintPhase==2)
				repaint(0, 0, bt, getHeight());
			else if (repaintPhase==3)
				repaint(0, getHeight()-bt, getWidth(), bt);
			else if (repaintPhase==4)
				repaint(getWidth()-bt, 0, bt, getHeight());
			else
				repaintPhase = 0;
		}
	}

	public Component getDrawingComponent() {
		return this;
	}

	public void updateUI() {
		super.updateUI();
		// Possible change in screen resolution
		if (layout!=null)
			layout.setGlobalScale();
	}

	final static ChangeBorder getBorder(LayoutCanvas canvas) {
		return canvas.border;
	}
	
	/**
	 * Returns the phase so the call can be used inline; setting 1 starts the strip cycle on the
	 * next paint.
	 */
	final static int setRepaintPhase(LayoutCanvas canvas, int phase) {
		canvas.repaintPhase = phase;
		return phase;
	}
}
