/*
 * Mutable pair of a text string and the Point where it belongs.
 */
package app.ui;

import java.awt.Point;

public class LabelPoint {
    public String text;
    public Point location;

    public LabelPoint(String text, Point location) {
        this.text = text;
        this.location = location;
    }
}
