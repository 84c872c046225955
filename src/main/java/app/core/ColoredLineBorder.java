/*
 * Line border that starts white and whose color can change after creation; setLineColor affects
 * later paints.
 */
package app.core;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class ColoredLineBorder extends LineBorder {
    public ColoredLineBorder(int thickness) {
        super(Color.white, thickness);
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
    }
}
