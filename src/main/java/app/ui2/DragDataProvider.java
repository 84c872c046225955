package app.ui2;

import java.awt.Point;

/** Supplies what is dragged from a given point.
 */public interface DragDataProvider {

  public String getDragText( Point dragPoint);
  public String getDragTitle( Point dragPoint);
  public Object getDragData( Point dragPoint);
}
