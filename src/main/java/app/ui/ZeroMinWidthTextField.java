package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A text field that can be shrunk to no width, so that a narrow panel does not push its
 * neighbours out.
 */
public class ZeroMinWidthTextField extends JTextField {

    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        // The minimum height of the look and feel stays; only the width goes to 0.
        size.width = 0;
        return size;
    }
}
