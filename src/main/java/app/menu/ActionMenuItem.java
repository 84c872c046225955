package app.menu;

import java.util.ArrayList;

import javax.swing.JMenuItem;

/**
 * A menu item with the lines configured for it attached.
 */
public class ActionMenuItem
        extends JMenuItem {

    public ArrayList lines;

    public ActionMenuItem(String label) {
        super(label);
    }
}
