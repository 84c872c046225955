/*
 * A Swing text field whose text is its editable value; setting a value needs a String and puts the
 * caret at the start.
 */
package app.ui;

import javax.swing.JTextField;

/**
 * A text field whose value is its text.
 */
public class TextInputField extends JTextField implements EditableValue {

    public TextInputField() {
        super();
    }

    public TextInputField(int columns) {
        super(columns);
    }

    public void setValue2(Object value) {
        setText((String) value);
        setCaretPosition(0);
    }

    public Object getValue2() {
        return getText();
    }
}
