/*
 * Attaches a layout to a view and exposes the component that draws it.
 */
package flgl;

import java.awt.Component;

/**
 **
 ** Basic view interface.
 **
 **/
public interface LayoutView {
	public void setLayout(Layout newLayout);
	public Component getDrawingComponent();
}
