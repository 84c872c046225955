package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel around one component that asks for no width of its own, so that
 * a long entry in the component does not widen the dialog: the layout
 * gives it the width of its row.
 */
public class NoWidthPanel extends JPanel {
    public NoWidthPanel(Component component) {
        // A BorderLayout gives the one centre component the whole panel; false turns off double
        // buffering.
        super(new BorderLayout(), false);
        add(component);
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = 0;
        return d;
    }

    /**
     * The minimum follows the zero-width preference, so the layout may make the panel narrower
     * than its content.
     */
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }
}
