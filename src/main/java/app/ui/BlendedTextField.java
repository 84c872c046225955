package app.ui;

import javax.swing.JTextField;

// a text field drawn without a background of its own, so that it blends into its panel
public class BlendedTextField extends JTextField {

    public BlendedTextField(String text, int columns, int alignment) {
        super(text, columns);
        setHorizontalAlignment(alignment);
        // Not opaque, so the panel's background shows through the field.
        setOpaque(false);
    }
}
