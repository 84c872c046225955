package app.ui;

import java.awt.Dimension;

import javax.swing.JMenuItem;

/**
 * A special menu item that associates an object with the menu item itself.
 */

public class DataMenuItem extends JMenuItem {
    /**
     * Gets the preferred size.  Returns the size of a zero-size component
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
     * Creates a menu item with the given name and data object
     * 
     * @param name the menu item name
     * @param data the object to be associated with this menu item
     */
    
    public DataMenuItem(String name, Object data) {
        this(name, (char)0, null, data);
        }
    
    /**
     * Creates a menu item with the given name, mnemonic, tooltip, and data
     * 
     * @param name the menu item name
     * @param mnemonic the mnemonic character
     * @param tooltip the tooltip text
     * @param data the object to be associated with this menu item
     */
    
    public DataMenuItem(String name, char mnemonic, String tooltip, Object data) {
        super(name);
        this.data = data;
        if (mnemonic != 0)
            setMnemonic(mnemonic);
        if (tooltip != null)
            setToolTipText(tooltip);
        }
    
    /**
     * Gets the value stored in this menu item
     * 
     * @return the data associated with this object
     */
    
    public Object getData() {
        return data;
        }
    
    /**
     * Stores an object in this menu item
     * 
     * @param data the new data to be associated with this object
     */
    
    public void setData(Object data) {
        this.data = data;
        }
    
    /**
     * Static access to the data of a menu item, used by MnemonicMenu
     * 
     * @param mi the menu item
     * 
     * @return the object associated with the menu item
     */
    
    static Object dataOf(DataMenuItem mi) {
        return mi.data;
        }
        
    private Object data;
    }
