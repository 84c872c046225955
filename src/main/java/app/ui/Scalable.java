/*
 * Exposes zoom, scale and a preferred size for scaled components.
 */
package app.ui;

import java.awt.Dimension;

public interface Scalable {

	public double getZoom();

	public double getScale();

	public Dimension getPreferredSize2();
}
