/*
 * Contract for a callback that receives one AWT Component through apply.
 */
package app.ui;

import java.awt.Component;

public interface ComponentApplier {
	public void apply(Component comp);
}
