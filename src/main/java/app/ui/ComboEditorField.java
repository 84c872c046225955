package app.ui;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

// the editor field of a combo box: keeps the combo's border, not the look and feel's
class ComboEditorField extends JTextField {

    ComboEditorField(ComboBoxEditorAdapter owner, String value, int columns) {
        super(value, columns);
    }

    public void setText(String s) {
        // Skipping equal text avoids document events and caret moves when nothing changes.
        if (getText().equals(s))
            return;
        super.setText(s);
    }

    public void setBorder(Border b) {
        // A look-and-feel border (UIResource) is ignored; a border set by code is kept.
        if (!(b instanceof UIResource))
            super.setBorder(b);
    }
}
