package app.ui;

import javax.swing.JMenuItem;

/**
 * A menu item that shows a label.
 */
public class LabelItem extends JMenuItem {

    public LabelItem(String label) {
        super(label);
    }

}
