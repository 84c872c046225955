package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane that asks for no width, so that it takes the width the
 * layout leaves it instead of the width of its view.
 */
public class ZeroWidthScrollPane extends JScrollPane {

    public ZeroWidthScrollPane(Component c) {
        super(c);
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // The preferred height stays. A layout that honours preferred widths then gives the pane
        // only the room left over.
        size.width = 0;
        return size;
    }
}
