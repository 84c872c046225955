package app.ui;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 The name field of a profile's record in the options dialog. A name that no record of the profile has is
 shown in red and is not stored; a valid name is stored at once.
 **/
class ValidatedTextField extends TextInputField implements DocumentListener {
    private final OptionsDialog owner;
    private final int profile;
    private final Color validColor;

    ValidatedTextField(OptionsDialog owner, int columns, boolean editable, int profile) {
        super(columns);
        this.owner = owner;
        this.profile = profile;
        // Taken before any red is set, so a valid name gets back the colour of the look and feel.
        validColor = getForeground();
        setEditable(editable);
        // Registered last. setText later fires a remove and an insert, so loading a value also
        // validates and saves it.
        getDocument().addDocumentListener(this);
    }

    protected void validateName() {
        if (Settings.resolveFile(getText(), profile, null, false) == null) {
            setForeground(Color.red);
            return;
        }
        setForeground(validColor);
        // Only a name that resolves is saved, and it is saved on each edit that leaves it valid.
        owner.saveTab(profile);
    }

    public void insertUpdate(DocumentEvent e) {
        validateName();
    }

    public void removeUpdate(DocumentEvent e) {
        validateName();
    }

    /**
     * Attribute changes do not alter the name, so there is nothing to check.
     */
    public void changedUpdate(DocumentEvent e) {
    }
}
