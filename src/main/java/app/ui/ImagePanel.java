/*
 * Paints the image that SplashWindow.getBuffer returns for its splash window at the top-left
 * corner, or nothing while it is null; overriding paint skips the usual background and border
 * painting.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
	private final SplashWindow imageSource;

	/**
	 * @param imageSource SplashWindow
	 * @param isDoubleBuffered boolean
	 */
	ImagePanel(SplashWindow imageSource, boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		this.imageSource = imageSource;
	}

	/**
	 * @param g Graphics
	 */
	public void paint(Graphics g) {
		if (SplashWindow.getBuffer(imageSource) != null) {
			g.drawImage(SplashWindow.getBuffer(imageSource), 0, 0, null);
		}
	}
}
