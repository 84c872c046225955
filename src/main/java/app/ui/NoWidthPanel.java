package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Holds one component and asks for no width of its own, so that a grid bag
 * layout gives it only the share of the width its weight asks for.
 */
public class NoWidthPanel extends JPanel {

    public NoWidthPanel(Component c) {
        super(new BorderLayout(), false);
        add(c, BorderLayout.CENTER);
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.width = 0;
        return size;
    }

    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        size.width = 0;
        return size;
    }
}
