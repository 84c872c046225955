package app.ui;

import javax.swing.JRadioButtonMenuItem;

/**
 * A radio button menu item with an optional tool tip and action command.
 */
public class RadioMenuItem extends JRadioButtonMenuItem {

    public RadioMenuItem(String txt, boolean selected) {
        this(txt, null, null, selected);
    }

    /**
     * @param txt the text displayed
     * @param tip the tool tip text, none if null
     * @param command the action command, the text if null
     * @param selected initial selection state
     */
    public RadioMenuItem(String txt, String tip, String command, boolean selected) {
        super(txt, selected);
        if (tip != null)
            setToolTipText(tip);
        if (command != null)
            setActionCommand(command);
    }

}
