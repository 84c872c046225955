package flgl.gui_util;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * A solid border whose colour can be changed, e.g. to show the focus.
 */
public class ChangeBorder extends LineBorder {

    public ChangeBorder(int thickness) {
        super(Color.black, thickness);
    }

    public void setColor(Color color) {
        // lineColor is the protected field of LineBorder. The change shows only on the next
        // repaint.
        lineColor = color;
    }
}
