package app.ui;

import javax.swing.JTextArea;

/**
 * A text area whose value is its text.
 */
public class TextAreaField extends JTextArea implements EditableValue {

    public TextAreaField(int rows, int columns) {
        super(rows, columns);
    }

    public void setValue2(Object value) {
        // value must be a String, otherwise the cast throws.
        setText((String) value);
        // Moving the caret to 0 shows the start of a long text.
        setCaretPosition(0);
    }

    public Object getValue2() {
        return getText();
    }
}
