package app.ui;

import javax.swing.JTextField;

/**
 * A text field for a whole number; its value is an Integer, 0 while the
 * text is not a number.
 */
public class IntTextField extends JTextField implements EditableValue {

    public IntTextField(int columns) {
        super(columns);
    }

    public void setValue2(Object value) {
        setText(String.valueOf(((Integer) value).intValue()));
    }

    public Object getValue2() {
        try {
            return new Integer(Integer.parseInt(getText().trim()));
        } catch (NumberFormatException e) {
            return new Integer(0);
        }
    }
}
