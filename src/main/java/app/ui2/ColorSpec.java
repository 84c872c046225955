/*
 * Supplies a color together with spacing and margin values.
 */
package app.ui2;

import java.awt.Color;

public interface ColorSpec {

	public abstract Color getColor();
	
	public abstract int getSpacing();

	public abstract int getMargin();

}
