package app.ui;

import javax.swing.JTextField;

/**
 * A read-only field that shows a sample text in the font it is given; its
 * size follows that font.
 */
public class ScaledTextField extends JTextField {

    public ScaledTextField(String text) {
        super(text);
        setEditable(false);
    }

    public void setFont(java.awt.Font font) {
        super.setFont(font);
        // A new font changes the preferred size, so the layout is asked to size the field again.
        revalidate();
    }
}
