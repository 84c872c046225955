package app.ui;

import javax.swing.JTextField;

/**
  * A JComboBox with getValue() that returns typed text
  * rather than the selected item.
  */

public class TextFieldComboBox extends EditableAwareComboBox {

    public TextFieldComboBox() {
        super();
    }

    public Object getValue() {
        return ((JTextField)getEditor().getEditorComponent()).getText();
    }

}
