package app.ui;

import java.awt.event.ActionListener;

/**
 * A special menu with a separate name and label
 */

class LabeledMenu extends MnemonicMenu {
    /**
     * Creates a new labeled menu with the given name and mnemonic character
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param listener the listener action listener
     */
    
    public LabeledMenu(String name, char mnemonic, ActionListener listener) {
        this(name, mnemonic, name, listener);
        }
    
    /**
     * Creates a new labeled menu with the given name, label, and action listener
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param text the menu's text
     * @param listener the listener action listener
     */
    
    public LabeledMenu(String name, char mnemonic, String text, ActionListener listener) {
        super(name, mnemonic);
        
        this.text = text;
        this.listener = listener;
        }
    
    public String text;
    public ActionListener listener;
    }
