package app.ui;

/**
 * A text field for a whole number; its value is an Integer, 0 while the
 * text is not a number.
 */
public class IntTextField extends FormattedNumberField {

    /**
     * Adds nothing: the same Integer value, with 0 for text that is not a number.
     */
    public IntTextField(int columns) {
        super(columns);
    }
}
