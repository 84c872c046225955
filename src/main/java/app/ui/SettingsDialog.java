package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

/**
 Superclass for dialogs for browsing and changing application settings.
 @see Settings
 **/

public abstract class SettingsDialog extends CenteredDialog implements ActionListener {

    /**
     Titles of the different tab panels. Length: 4.
     **/
    protected String[] titles;

    /**
     Controls for single settings, indexed like {@link Settings#optionDefs Settings.optionDefs}. Array size is 79.
     **/
    protected CheckBoxEditor[] singleControls;

    /**
     Grid of table cell controls. The first dimension indexes the profile, the second dimension indexes the column (66 columns per profile).
     **/
    protected CheckBoxEditor[][] gridControls;

    /**
     Flag that is true while values are being pushed into the displayed controls.
     **/
    protected boolean updating;

    /**
     Reference to the associated settings structure.
     **/
    private final Settings settings;
    
    /**
     Creates a check box control for a boolean setting and stores its wrapper in <code>singleControls[index]</code>.
     Label text is taken from the name of the applicable entry in {@link Settings#optionDefs Settings.optionDefs}.
     @param index The index into {@link Settings#optionDefs Settings.optionDefs}, for obtaining item properties.
    **/
    protected void buildLabelControl(int index) {
        BooleanCheckBox check = new BooleanCheckBox(Settings.optionDefs[index].name);
        singleControls[index] = new CheckBoxEditor(check);
        check.setHorizontalTextPosition(SwingConstants.LEFT);
        check.setMargin(Settings.defaultInsets);
        singleControls[index].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     Creates an editing control for an integer setting and stores its wrapper in <code>singleControls[index]</code>.
     Depending on the setting type, the wrapped component may be an {@link IntSlider}, a {@link ToggleBitsPanel},
     an {@link IntTextField}, a {@link ColorSwatch} or an {@link IndexComboBox}.
     @param index The index into {@link Settings#optionDefs Settings.optionDefs}, for obtaining item properties.
    **/
    protected void buildChoiceControl(int index) {
        EditableValue choiceControl = null;
        if (Settings.optionDefs[index].row == 1) {
            IntProperty prop = (IntProperty) Settings.optionDefs[index];
            choiceControl = new IntSlider(prop.minimum, prop.maximum, prop.minimum);

        } else if (Settings.optionDefs[index].row == 3)
            choiceControl = new ToggleBitsPanel(Settings.namesShort, false);
        else if (Settings.optionDefs[index].row == 4)
            choiceControl = new ToggleBitsPanel(Settings.namesLong, true);
        else if (Settings.optionDefs[index].row == 0)
            choiceControl = new IntTextField(4);
        else if (Settings.optionDefs[index].row == 2)
            choiceControl = new ColorSwatch(true);
        else if (Settings.optionDefs[index].row == 5) {
            IndexComboBox combo = new IndexComboBox();
            combo.addItem(decode(""));
            combo.addItem(decode(""));
            combo.addItem(decode(""));
            choiceControl = combo;
        }
        else if (Settings.optionDefs[index].row == 6) {
            IndexComboBox combo = new IndexComboBox();
            combo.addItem(decode(""));
            combo.addItem(decode(""));
            combo.addItem(decode(""));
            choiceControl = combo;
        }
        singleControls[index] = new CheckBoxEditor(choiceControl);
        singleControls[index].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     Creates a numeric field for a number setting and stores its wrapper in <code>singleControls[index]</code>.
     The wrapped component is either a {@link FormattedNumberField} or a {@link NumberTextField}.
     @param index The index into {@link Settings#optionDefs Settings.optionDefs}, for obtaining item properties.
    **/
    protected void buildToggleControl(int index) {
        NumberTextField toggleControl = null;
        if (Settings.optionDefs[index].row == 1)
            toggleControl = new FormattedNumberField(4);

        else if (Settings.optionDefs[index].row == 0)
            toggleControl = new NumberTextField(4);
        singleControls[index] = new CheckBoxEditor(toggleControl);
        singleControls[index].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     Creates an editing control for a text setting and stores its wrapper in <code>singleControls[index]</code>.
     Depending on the setting type, the wrapped component may be a {@link TextInputField}, an {@link AutoCompleteComboBox},
     a {@link TextAreaField} or a {@link MultiLineListPanel}.
     @param index The index into {@link Settings#optionDefs Settings.optionDefs}, for obtaining item properties.
    **/
    protected void buildFieldControl(int index) {
        EditableValue fieldControl = null;
        if (Settings.optionDefs[index].row == 1)
            fieldControl = new TextInputField();
        else if (Settings.optionDefs[index].row == 4) {
            // font family
            AutoCompleteComboBox combo = new AutoCompleteComboBox();
            // the font family list is loaded once and cached
            if (Settings.namesExtra == null) {
                try {
                    Settings.namesExtra = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
                } catch (Throwable t) {
                    Settings.namesExtra = new String[]{decode(""), decode("")};
                }
            }
            for (int i = 0; i < Settings.namesExtra.length; i++) {
                combo.addItem(Settings.namesExtra[i]);
            }
            fieldControl = combo;
        } else if (Settings.optionDefs[index].row == 8) {
            AutoCompleteComboBox combo = new AutoCompleteComboBox();
            combo.setEditableState(true);
            for (int i = 0; i < Settings.encodingNames.length; i++) {
                combo.addItem(Settings.encodingNames[i]);
            }
            fieldControl = combo;
        } else if (Settings.optionDefs[index].row == 5) {
            fieldControl = new TextAreaField(3, 10);
        } else if (Settings.optionDefs[index].row == 9) {
            fieldControl = new MultiLineListPanel(false);
        } else if (Settings.optionDefs[index].row == 11)
            fieldControl = new MultiLineListPanel(true);

        singleControls[index] = new CheckBoxEditor(fieldControl);
        singleControls[index].setHorizontalTextPosition(SwingConstants.LEFT);
        if ((Settings.optionDefs[index].column & 2) != 0)
            fieldControl.setEditable(true); // initial editable state
    }

    /**
     Creates a wrapped component for a profile setting table cell, with field width 10.
     @param column The index into {@link Settings#typedDefs Settings.typedDefs} for the identified column.
     @param profile The profile index of the identified row.
     @see #buildTableCellWidth(int, int, int)
    **/
    protected void buildTableCell(int column, int profile) {
        buildTableCellWidth(column, profile, 10);
    }

    /**
     Creates a wrapped component for a profile setting table cell and stores it in <code>gridControls[profile][column]</code>.
     Controls use {@link TextInputField}, {@link AutoCompleteComboBox}, {@link TextAreaField} or {@link FilePathPanel} instances.
     @param column The index into {@link Settings#typedDefs Settings.typedDefs} for the identified column.
     @param profile The profile index of the identified row.
     @param searchBandLimit Text field width.
     @see #buildTableCell(int, int)
    **/
    protected void buildTableCellWidth(int column, int profile, int searchBandLimit) {
        EditableValue tableControl = null;
        if (Settings.typedDefs[column].row == 1)
            tableControl = new TextInputField(searchBandLimit);
        else if (Settings.typedDefs[column].row == 2) {
            AutoCompleteComboBox combo = new AutoCompleteComboBox();
            combo.addItem(decode(""));
            combo.addItem(decode(""));
            combo.addItem(decode(""));
            tableControl = combo;
        } else if (Settings.typedDefs[column].row == 5)
            tableControl = new TextAreaField(3, 10);
        else if (Settings.typedDefs[column].row == 7)
            tableControl = new FilePathPanel(this);
        gridControls[profile][column] = new CheckBoxEditor(tableControl);
        if ((Settings.typedDefs[column].column & 2) != 0)
            tableControl.setEditable(true); // initial editable state
    }

    /**
     Creates a wrapped {@link BooleanCheckBox} for a table cell and stores it in <code>gridControls[profile][column]</code>.
     @param column The index into {@link Settings#typedDefs Settings.typedDefs} for the identified column.
     @param profile The profile index of the identified row.
    **/
    protected void buildTableLabel(int column, int profile) {
        BooleanCheckBox booleanControl = new BooleanCheckBox(Settings.typedDefs[column].name);
        gridControls[profile][column] = new CheckBoxEditor(booleanControl);
        booleanControl.setHorizontalTextPosition(SwingConstants.LEFT);
        gridControls[profile][column].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     Places a range of contiguous option controls on the supplied panel, two items per row.
     @param box The panel for component insertion.
     @param firstCode The first option.
     @param lastCode The last option, non-inclusive.
     @param isEditable Adds extra spacing flags to the first row when <code>true</code>.
     @param channelCombo Control to register suitable editor components with, or <code>null</code> to ignore.
     @see #layoutRows(GBLPanel,int[],boolean,ChannelComboBox)
    **/
    protected void layoutRange(GBLPanel box, int firstCode, int lastCode, boolean isEditable, ChannelComboBox channelCombo) {
        int index = 0, optionCount = lastCode - firstCode;
        for (int code = firstCode; code < lastCode; code++, index++) {
            layoutItem(box, index, code, optionCount, isEditable, channelCombo);
        }
    }

    /**
     Places the listed option controls on the supplied panel, two items per row.
     @param box The panel for component insertion.
     @param optionCodes Array of option codes identifying widgets.
     @param isEditable Adds extra spacing flags to the first row when <code>true</code>.
     @param channelCombo Control to register suitable editor components with, or <code>null</code> to ignore.
     @see #layoutRange(GBLPanel,int,int,boolean,ChannelComboBox)
    **/
    protected void layoutRows(GBLPanel box, int[] optionCodes, boolean isEditable, ChannelComboBox channelCombo) {

        for (int i = 0; i < optionCodes.length; i++) {
            layoutItem(box, i, optionCodes[i], optionCodes.length, isEditable, channelCombo);
        }
    }

    /**
    Builds the control for one option and places it on the supplied panel.
    @param box The panel for component insertion.
    @param itemOffset Position of the item within the group.
    @param optionCode A code from the {@link Settings#optionDefs} range, identifying the option.
    @param optionCount The total number of items in the group.
    @param isEditable Adds extra spacing flags to the first row when <code>true</code>.
    @param channelCombo Control to register suitable editor components with, or <code>null</code> to ignore.
     **/
    protected void layoutItem(GBLPanel box, int itemOffset, int optionCode, int optionCount, boolean isEditable, ChannelComboBox channelCombo) {

        int hgap = 0;
        if (itemOffset < 2 && isEditable)
            hgap |= 0x200;
        if (itemOffset < optionCount + (optionCount % 2) - 2)
            hgap |= 0x400;

        boolean addLabel = true; // boolean options carry their own label
        if (Settings.optionDefs[optionCode] instanceof BooleanProperty) {
            buildLabelControl(optionCode);
            addLabel = false;
        } else if (Settings.optionDefs[optionCode] instanceof IntProperty) {
            buildChoiceControl(optionCode);
        } else if (Settings.optionDefs[optionCode] instanceof DoubleProperty) {
            buildToggleControl(optionCode);
        }
        if (addLabel)
            box.addLabel(Settings.optionDefs[optionCode].name, 0x4022 | hgap).setHorizontalAlignment(SwingConstants.RIGHT);
        if (addLabel)
            box.add(singleControls[optionCode].getEditorComponent(), 0x418a | hgap);
        else
            box.add(singleControls[optionCode].getEditorComponent(), 0x4188 | hgap, 2);

        singleControls[optionCode].setHorizontalTextPosition(SwingConstants.LEFT);
        if (itemOffset % 2 == 1 || itemOffset == optionCount - 1)
            box.add(singleControls[optionCode], 0x8081 | hgap);
        else
            box.add(singleControls[optionCode], 0x8080 | hgap);
        if (channelCombo != null && singleControls[optionCode].getEditorComponent() instanceof Consumer)
            channelCombo.register(singleControls[optionCode].getEditorComponent());
    }

    /**
     Creates a settings dialog with the supplied owner.
     @param settings The collection of application settings.
     @param owner The application frame.
     **/
    public SettingsDialog(Settings settings, JFrame owner) {
        super(owner, false);
        this.settings = settings;
        titles = new String[]{decode(""), decode(""), decode(""), decode("")};
        singleControls = new CheckBoxEditor[79];
        gridControls = new CheckBoxEditor[Settings.profileCount][];
        for (int i = 0; i < Settings.profileCount; i++) {
            gridControls[i] = new CheckBoxEditor[66];
        }
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogCloseListener(this));
    }

    /**
     Sets the dialog visibility. When showing, packs the dialog on first display, centers it on its owner and reloads the controls.
     @param setVisible <code>true</code> if making the dialog visible.
    **/
    public void setVisible(boolean setVisible) {
        if (setVisible) {
            if (!isVisible())
                pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(setVisible);
        if (setVisible) {
            reloadAll(true);
        } else if (settings.host != null) {
            settings.host.setDialogVisible(false);
        }
    }

    /**
     Deals with button actions from the button row of the child classes.
     @param e Event information.
     **/
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if (action.equals(decode(""))) {
            apply();
            return;
        }
        if (action.equals(decode("")))
            reloadAll(false);
        if (action.equals(decode("")) || action.equals(decode(""))) {
            if (isModified()) {
                int oldColumnCount = settings.getIntValue(68);
                store();
                if (oldColumnCount != settings.getIntValue(68) && action.equals(decode("")))
                    pack();
            }
        }
        if (action.equals(decode("")))
            setVisible(false);
        if (action.equals(decode("")))
            cancel();
    }

    /**
     Performs the dialog-specific apply action; implemented by subclasses.
     **/
    protected abstract void apply();

    /**
     Hides the dialog, asking for confirmation first if any control has been changed.
     **/
    protected void cancel() {
        if (isModified()) {
            if (!Dialogs2.confirmYes(this, decode("")))
                return;
        }
        setVisible(false);
    }

    /**
     Retrieves values and flags from the controls, stores them to the application settings and then calls {@link #onStored}.
    **/
    protected void store() {
        for (int chan = 0; chan < Settings.profileCount; chan++) {
            for (int i = 0; i < 66; i++) {
                if (gridControls[chan][i] != null) {
                    settings.profileDefaults[chan][i] = gridControls[chan][i].getValue();
                    settings.profileDefaultFlags[chan][i] = gridControls[chan][i].isSelected();
                }
            }
        }
        for (int i = 0; i < 79; i++) {
            if (singleControls[i] != null) {
                settings.defaultValues[i] = singleControls[i].getValue();
                settings.defaultFlags[i] = singleControls[i].isSelected();
            }
        }
        onStored();
    }

    /**
     Called just after settings have been stored from the dialog.
     @see #store
     **/
    protected abstract void onStored();

    /**
     Synchronizes the displayed controls with the settings for all profiles.
     @param default2Values Not used by this implementation.
    **/
    protected void reloadAll(boolean default2Values) {
        loadValues(-1);
    }

    /**
     Synchronizes the displayed controls with the settings.
     @param chan If non-negative, only that profile's table row is reloaded; otherwise all profiles are reloaded. Single controls are always reloaded.
    **/
    protected void loadValues(int chan) {
        updating = true;
        for (int index = (chan >= 0 ? chan : 0); index < Settings.profileCount; index++) {
            for (int i = 0; i < 66; i++) {
                if (gridControls[index][i] != null) {
                    gridControls[index][i].setSelected(settings.profileDefaultFlags[index][i]);
                    gridControls[index][i].setUnselectedValue(settings.profileDefaults[index][i]);
                    Object newValue = Settings.typedDefs[i].value;
                    if (settings.parent != null)
                        newValue = settings.parent.profileValues[index][i];
                    gridControls[index][i].setSelectedValue(newValue);
                }
            }
            if (chan >= 0)
                break;
        }
        for (int i = 0; i < 79; i++) {
            if (singleControls[i] != null) {
                singleControls[i].setUnselectedValue(settings.defaultValues[i]);
                singleControls[i].setSelected(settings.defaultFlags[i]);
                Object newValue = Settings.optionDefs[i].value;
                if (settings.parent != null)
                    newValue = settings.parent.values[i];
                singleControls[i].setSelectedValue(newValue);
            }
        }
        updating = false;
    }

    /**
     Determines if the controls differ from the stored settings.
     @return <code>true</code> if any controls have been changed.
    **/
    protected boolean isModified() {
        for (int chan = 0; chan < Settings.profileCount; chan++) {
            for (int i = 0; i < 66; i++) {
                if (gridControls[chan][i] != null) {
                    if (!gridControls[chan][i].getValue().equals(settings.profileDefaults[chan][i]))
                        return true;
                    if (gridControls[chan][i].isSelected() != settings.profileDefaultFlags[chan][i])
                        return true;
                }
            }
        }
        for (int i = 0; i < 79; i++) {
            if (singleControls[i] != null) {
                if (!singleControls[i].getValue().equals(settings.defaultValues[i]))
                    return true;
                if (singleControls[i].isSelected() != settings.defaultFlags[i])
                    return true;

            }
        }
        return false;
    }

    /**
     Pushes the default values (from the parent settings if present) into all controls.
     **/
    protected void resetToDefaults() {
        for (int i = 0; i < 79; i++) {
            if (singleControls[i] != null) {
                Object newValue = Settings.optionDefs[i].value;
                if (settings.parent != null)
                    newValue = settings.parent.values[i];
                singleControls[i].setSelectedValue(newValue);
            }
        }
        for (int channel = 0; channel < Settings.profileCount; channel++) {
            for (int i = 0; i < 66; i++) {

                if (gridControls[channel][i] != null) {
                    Object newValue = Settings.typedDefs[i].value;
                    if (settings.parent != null)
                        newValue = settings.parent.profileValues[channel][i];
                    gridControls[channel][i].setSelectedValue(newValue);
                }
            }
        }
    }

    static Settings settingsOf(SettingsDialog dialog) {
        return dialog.settings;
    }

    /**
     Decodes a string that has been encoded with a repeating five-value XOR mask.
     @param text Encoded text.
     @return Plain text string.
     **/
    private static String decode(String text) {
        char[] tmp = text.toCharArray();
        for (int i = 0, n = tmp.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 32;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ mask);
        }
        return new String(tmp);

    }
}
