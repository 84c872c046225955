package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane that asks for half the width of its view; the rest of the
 * view is reached by scrolling.
 */
public class HalfWidthScrollPane extends JScrollPane {

    public HalfWidthScrollPane(Component c) {
        super(c);
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Only the width is halved and the height is kept: a view 401 wide asks for 200.
        size.width /= 2;
        return size;
    }
}
