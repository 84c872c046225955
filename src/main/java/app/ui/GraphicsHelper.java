package app.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

/**
 * Keeps one shared component in a static field and uses it to make images, graphics contexts and
 * font metrics, with antialiasing set on or off for each call. setComponent must be called first,
 * since every other method dereferences the stored component.
 */
public class GraphicsHelper {
	private static Component component;

	public static void setComponent(Component component) {
		GraphicsHelper.component = component;
	}

	public static Image createImage(int width, int height) {
		return component.createImage(width, height);
	}

    public static FontMetrics getFontMetrics(Font font, boolean antialias) {
		// Component.getGraphics returns null for a component that is not displayable, and in that
		// case the cast and calls below fail.
		final Graphics g = component.getGraphics();
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			antialias ? RenderingHints.VALUE_ANTIALIAS_ON
			: RenderingHints.VALUE_ANTIALIAS_OFF);
		return g.getFontMetrics(font);
	}
	
	/**
	 * Each call gets a new context from the component, and the caller is responsible for disposing
	 * of it.
	 */
	public static Graphics getGraphics(boolean antialias) {
		final Graphics g = component.getGraphics();
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			antialias ? RenderingHints.VALUE_ANTIALIAS_ON
			: RenderingHints.VALUE_ANTIALIAS_OFF);
		return g;
	}
}
