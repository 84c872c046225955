package app.ui;

/**
 * A text field for a whole-number setting; its value is an Integer, 0 while
 * the text is not a number.
 */
class FormattedNumberField extends NumberTextField {

    FormattedNumberField(int columns) {
        super(columns);
    }

    public void setValue2(Object value) {
        // The value must be an Integer; any other object throws ClassCastException.
        setText(String.valueOf(((Integer) value).intValue()));
    }

    public Object getValue2() {
        try {
            // Surrounding blanks are allowed. Empty text, other text and numbers outside the int
            // range all give 0.
            return new Integer(Integer.parseInt(getText().trim()));
        } catch (NumberFormatException e) {
            return new Integer(0);
        }
    }
}
