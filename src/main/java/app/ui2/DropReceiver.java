/*
 * Target of dropped text: insertion, item selection, and whether a location accepts copies.
 */
package app.ui2;

import java.awt.Point;

public interface DropReceiver {
	public abstract void insertText(String itemText, Point location);
	public abstract void selectItem(String itemText, Point location);
	public abstract boolean acceptsDropAt(Point location);
}
