package app.ui;

import java.awt.Dimension;

import javax.swing.JMenuItem;

/**
 * A menu item that takes no space while it is not visible.
 */

public class PlainMenuItem extends JMenuItem {
    /**
     * Get the preferred size.  Returns the size of a zero-size component
     * if the menu currently isn't visible
     * 
     * @return the preferred size (never <b>null</b>)
     */
    
    public Dimension getPreferredSize() {
        if (!isVisible())
            return MnemonicMenu.getEmptySize();
        return super.getPreferredSize();
        }
    
    /**
     * Creates a new menu item with the given name
     * 
     * @param name the name of the menu item
     */
    
    public PlainMenuItem(String name) {
        super(name);
        Dialogs2.setEnabledAndVisible(this, false);
        }
    
    /**
     * Creates a new menu item with the given name and mnemonic
     * 
     * @param name the name of the menu item
     * @param index the mnemonic character of the menu item
     */
    
    public PlainMenuItem(String name, char index) {
        super(name);
        setMnemonic(index);
        Dialogs2.setEnabledAndVisible(this, false);
        }
    }
