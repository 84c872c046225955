/*
 * Mutable pair of any object and a Point location.
 */
package app.ui;

import java.awt.Point;

public class LocatedObject {
    public Object value;
    public Point location;

    public LocatedObject(Object value, Point location) {
        this.value = value;
        this.location = location;
    }
}
