package app.ui;

import java.awt.Dimension;

/**
  * JComboBox whose UI is always installed as for a non-editable combo box.
  * With a fixed preferred size, the preferred size is also computed as if
  * the combo box were not editable.
  */

public class EditableAwareComboBox extends LayoutAwareComboBox {

    private boolean fixedPreferredSize;
    private boolean suppressEditable;

    public EditableAwareComboBox() {
    }

    public EditableAwareComboBox(boolean fixedSize) {
        fixedPreferredSize = fixedSize;
    }

    public void updateUI() {
        if (isEditable()) {
            setEditable(false);
            super.updateUI();
            setEditable(true);
        } else {
            super.updateUI();
        }
    }

    public Dimension getPreferredSize() {
        Dimension size;
        if (!fixedPreferredSize || !isEditable()) {
            size = super.getPreferredSize();
        } else {
            suppressEditable = true;
            size = super.getPreferredSize();
            suppressEditable = false;
        }
        return size;
    }

    public boolean isEditable() {
        return suppressEditable ? false : super.isEditable();
    }

}
