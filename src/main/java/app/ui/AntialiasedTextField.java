package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextField;

// a font sample of the options dialog, drawn with or without antialiased text
class AntialiasedTextField extends JTextField {

    boolean antialias;

    AntialiasedTextField(OptionsDialog owner, String text) {
        super(text);
        setEditable(false);
    }

    /**
     * The hint is set on this paint's Graphics before super draws the text, so each repaint
     * follows the current antialias value.
     */
    protected void paintComponent(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        super.paintComponent(g);
    }
}
