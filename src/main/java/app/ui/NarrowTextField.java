package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * The path field of the entry editor: it asks for no more width than the name field above it,
 * however long its text, so that packing the dialog does not make it as wide as a long path.
 */
class NarrowTextField extends JTextField {
    private final EntryEditorDialog owner;

    NarrowTextField(EntryEditorDialog owner) {
        this.owner = owner;
    }

    /**
     * Caps the width at the name field's preferred width; the height stays what the text field
     * itself asks for.
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.width = Math.min(size.width, owner.nameField.getPreferredSize().width);
        return size;
    }
}
