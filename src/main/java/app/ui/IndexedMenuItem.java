package app.ui;

import javax.swing.JMenuItem;

/**
 * A menu item that stands for the entry of the given index, such as a file type.
 */
public class IndexedMenuItem extends JMenuItem {

    public IndexedMenuItem(String name, int index) {
        super(name);
        this.index = index;
    }

    /**
     * Fixed at construction; it tells the listener which entry the item stands for.
     */
    public final int index;
}
