package app.ui;

import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * A radio button menu item; the name it may carry identifies its choice
 * (Dialogs2.selectButtonByName finds it by that name).
 */
public class RadioMenuItem extends JRadioButtonMenuItem {

    public RadioMenuItem(String txt, boolean selected) {
        super(txt, selected);
    }

    public RadioMenuItem(String txt, String name, boolean selected) {
        // No icon.
        this(txt, null, name, selected);
    }

    /**
     * @param txt the text displayed
     * @param icon the icon, none if null
     * @param name the name of the choice, none if null
     * @param selected initial selection state
     */
    public RadioMenuItem(String txt, Icon icon, String name, boolean selected) {
        super(txt, icon, selected);
        // Without a name the item is left unnamed, so Dialogs2.selectButtonByName cannot find it
        // by one.
        if (name != null)
            setName(name);
    }
}
