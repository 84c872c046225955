package app.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A label that shrinks as much as possible: its preferred and
 * minimum widths are always zero.
 *
 * @see ShrinkLabel
 */

public class NarrowLabel extends JLabel {
    public NarrowLabel(String text) {
        super(text);
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = 0;
        return d;
    }

    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        d.width = 0;
        return d;
    }
}
