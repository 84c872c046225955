package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * An extended menu with automatic mnemonic assignment.
 * The automatic assignment only occurs if some item has no mnemonic.
 * String items hold one or more entries separated by '~', each a name
 * optionally followed by a shortcut key, which may be prefixed by
 * ^ (menu shortcut), % (Alt) or ! (Shift); digits stand for function keys.
 */

public class MnemonicMenu extends JMenu implements IndexedValue {
    static final private int NO_FLAGS = 0;
    
    static final private int HIDDEN = 1;
    
    /**
     * Sets the selected state.  This is overridden so that a disabled
     * menu is never selected.
     * 
     * @param state the selected state
     */
    
    public void setSelected(boolean state) {
        if (state && !isEnabled())
            return;
        super.setSelected(state);
        }
    
    /**
     * Gets the preferred size.  Returns the size of a zero-size component
     * if the menu is currently hidden.
     * 
     * @return the preferred size (never <b>null</b>)
     */
    
    public Dimension getPreferredSize() {
        if (!isVisible())
            return EMPTY_SIZE;
        return super.getPreferredSize();
        }
    
    /**
     * Remove an item identified by data
     * 
     * @param data an object used to identify the menu item
     * 
     * @return the menu item that was removed, or <b>null</b> if nothing was removed
     */
    
    public DataMenuItem removeItem(Object data) {
        for (int i = 0, n = getItemCount(); i < n; i++) {
            JMenuItem item = getItem(i);
            if (item instanceof DataMenuItem) {
                if (DataMenuItem.dataOf((DataMenuItem)item).equals(data)) {
                    remove(i);
                    return (DataMenuItem)item;
                    }
                }
            }
        
        return null;
        }
    
    /**
     * Checks if the menu contains an item with the given identifier.
     * 
     * @param data an object used to identify the menu item
     * 
     * @return <b>true</b> if a menu item with identifier <code>data</code> is 
     * inside this menu, <b>false</b> otherwise
     */
    
    public boolean containsItem(Object data) {
        for (int i = 0, n = getItemCount(); i < n; i++) {
            JMenuItem item = getItem(i);
            if (item instanceof DataMenuItem) {
                if (DataMenuItem.dataOf((DataMenuItem)item).equals(data))
                    return true;
                }
            }
        
        return false;
        }
    
    /**
     * Sets the text of a data menu item.
     * 
     * @param data an object used to identify the menu item
     * @param text the text to be set
     */
    
    public void setItemText(Object data, String text) {
        for (int i = 0, n = getItemCount(); i < n; i++) {
            JMenuItem item = getItem(i);
            if (item instanceof DataMenuItem) {
                if (DataMenuItem.dataOf((DataMenuItem)item).equals(data)) {
                    ((DataMenuItem)item).setText(text);
                    break;
                    }
                }
            }
        }
    
    /**
     * Creates a new mnemonic menu with the given name
     * 
     * @param name the menu name
     */
    
    public MnemonicMenu(String name) {
        this(65535, name, (char)0, null, false);
        }
    
    /**
     * Creates a new mnemonic menu with the given name and explicitly-assigned mnemonic
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     */
    
    public MnemonicMenu(String name, char mnemonic) {
        this(65535, name, mnemonic, null, false);
        }
    
    /**
     * Creates a new mnemonic menu with the given name; the items are not added
     * 
     * @param name the menu name
     * @param items the sequence of items
     */
    
    public MnemonicMenu(String name, Object[] items) {
        this(65535, name, (char)0, null, false);
        }

    /**
     * Creates a new mnemonic menu with the given name, items, and listener
     * 
     * @param name the menu name
     * @param items the sequence of items
     * @param listener the menu listener
     */
    
    public MnemonicMenu(String name, Object[] items, ActionListener listener) {
        this(65535, name, (char)0, null, false);
        addItems(items, listener);
        }
    
    /**
     * Creates a new mnemonic menu with the given name, index, items, and listener
     * 
     * @param index the flags used with this menu
     * @param name the menu name
     * @param items the sequence of items
     * @param listener the menu listener
     */
    
    public MnemonicMenu(int index, String name, Object[] items, ActionListener listener) {
        this(index, name, (char)0, null, false);
        addItems(items, listener);
        }
    
    /**
     * Creates a new mnemonic menu with the given name, item, and listener
     * 
     * @param name the menu name
     * @param item the single item
     * @param listener the menu listener
     */
    
    public MnemonicMenu(String name, Object item, ActionListener listener) {
        this(65535, name, (char)0, null, false);
        addItem(item, listener);
        }
    
    /**
     * Creates a new mnemonic menu with the given name, items, and listener
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param items the sequence of items
     * @param listener the menu listener
     */
    
    public MnemonicMenu(String name, char mnemonic, Object[] items, ActionListener listener) {
        this(65535, name, mnemonic, null, false);
        populateMenu(this, items, listener, true);
        }
    
    /**
     * Creates a new mnemonic menu with the given name, index, items, and listener
     * 
     * @param index the flags used with this menu
     * @param name the menu name
     * @param items the sequence of items
     * @param listener the menu listener
     * 
     * @see #MnemonicMenu(String,char,Object[],ActionListener)
     */
    
    public MnemonicMenu(int index, String name, char mnemonic, Object[] items, ActionListener listener) {
        this(index, name, mnemonic, null, false);
        populateMenu(this, items, listener, true);
        }

    /**
     * Creates a new mnemonic menu with the given name, mnemonic, item, and listener
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param item the single item to be added to the menu
     * @param listener the menu listener
     */
    
    public MnemonicMenu(String name, char mnemonic, Object item, ActionListener listener) {
        this(65535, name, mnemonic, null, false);
        populateMenu(this, new Object[] { item }, listener, true);
        }

    /**
     * Creates a new mnemonic menu with the given name, mnemonic, tooltip, items, and listener
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param tooltip the tooltip text
     * @param items the sequence of items in the menu
     * @param listener the menu listener
     */
    
    public MnemonicMenu(String name, char mnemonic, String tooltip, Object[] items, ActionListener listener) {
        this(65535, name, mnemonic, tooltip, false);
        addItems(this, items, listener);
        }

    /**
     * Creates a new mnemonic menu with the given name, mnemonic, tooltip, item, and listener
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param tooltip the tooltip text
     * @param item the item in the menu
     * @param listener the menu listener
     */
    
    public MnemonicMenu(String name, char mnemonic, String tooltip, Object item, ActionListener listener) {
        this(65535, name, mnemonic, tooltip, false);
        populateMenu(this, new Object[] { item }, listener, true);
        }
    
    /**
     * Add a single item to the menu, with automatic mnemonic assignment
     * 
     * @param item the object to be added
     * @param listener the menu listener
     */
    
    public void addItem(Object item, ActionListener listener) {
        populateMenu(this, new Object[] { item }, listener, true);
        }
    
    /**
     * Add a single item to the menu
     * 
     * @param item the object to be added
     * @param listener the menu listener
     * @param assignMnemonics if true, mnemonics are automatically assigned
     * for all items that don't have them set explicitly
     */
    
    public void addItem(Object item, ActionListener listener, boolean assignMnemonics) {
        populateMenu(this, new Object[] { item }, listener, assignMnemonics);
        }
    
    /**
     * Add a sequence of items to this menu, with automatic mnemonic assignment.
     * 
     * @param content the sequence of objects to be added
     * @param listener the menu listener
     */
    
    public void addItems(Object[] content, ActionListener listener) {
        populateMenu(this, content, listener, true);
        }
    
    /**
     * Add a sequence of items to a menu object, with automatic mnemonic assignment.
     * This is a convenience method that can be used to add menu items to an existing
     * JMenu or JPopupMenu.
     * 
     * @param menu the menu to be augmented
     * @param content the sequence of objects to be added
     * @param listener the menu listener
     */
    
    static public void addItems(JComponent menu, Object[] content, ActionListener listener) {
        populateMenu(menu, content, listener, true);
        }
    
    /**
     * Add a sequence of items to a menu object.
     * This is a convenience method that can be used to add menu items to an existing
     * JMenu or JPopupMenu.
     * 
     * @param menu the menu to be augmented
     * @param content the sequence of objects to be added
     * @param listener the menu listener
     * @param assignMnemonics if <b>true</b>, mnemonics are assigned automatically
     */
    
    static public void populateMenu(JComponent menu, Object[] content, ActionListener listener, boolean assignMnemonics) {
        boolean needAssign = false;
        
        for (int i = 0; i < content.length; i++) {
            if (content[i] == null) {
                menu.add(new JSeparator());
                }
            else if (content[i] instanceof JSeparator) {
                menu.add((JSeparator)content[i]);
                }
            else if (content[i] instanceof JMenuItem) {
                AbstractButton mi = (JMenuItem)content[i];
                
                if (listener != null && !(mi instanceof JMenu))
                    mi.addActionListener(listener);
                
                menu.add(mi);
                needAssign |= mi.getMnemonic() == 0;
                }
            else if (content[i] instanceof String) {
                String contentNdx = (String)content[i];
                int p = 0;
                int n = contentNdx.length();

                while (p < n) {
                    int q = contentNdx.indexOf('~', p);
                    if (q == -1)
                        q = n;
                    String name = contentNdx.substring(p, q);
                                
                    if (name.equals("")) {
                        p += 2;
                        menu.add(new JSeparator());
                        continue;
                        }
                                
                    p = q + 1;
                    char shortcutKey = 0;
                    int mod = 0;
                                
                    if (p < n && contentNdx.charAt(p) != '~') {
                        shortcutKey = contentNdx.charAt(p);
                        if (shortcutKey == '^') {
                            mod |= Dialogs2.menuShortcutMask;
                            p++;
                                    
                            shortcutKey = contentNdx.charAt(p);
                            }
                        if (shortcutKey == '%') {
                            mod |= KeyEvent.ALT_MASK;
                            p++;
                            shortcutKey = contentNdx.charAt(p);
                            }
                        if (shortcutKey == '!') {
                            mod |= KeyEvent.SHIFT_MASK;
                            p++;
                            shortcutKey = contentNdx.charAt(p);
                            }
                        p++;
                        }
                    
                    ToolButton b = new ToolButton(name);
                    if (shortcutKey != 0) {
                        if (shortcutKey >= '1' && shortcutKey <= '9') {
                            b.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + shortcutKey - '1', mod));
                            }
                        else if (shortcutKey == '0') {
                            b.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, mod));
                            }
                        else {
                            b.setAccelerator(KeyStroke.getKeyStroke(shortcutKey, mod));
                            }
                        }
                    b.addActionListener(listener);
                    menu.add(b);
                    needAssign |= b.getMnemonic() == 0;
                    
                    p++;
                    }
                }
            }

        boolean[] used = new boolean[256];
        int n = countItems(menu);
                        
        for (int i = 0; i < n; i++) {
            Component c = getComponentAt(menu, i);
                            
            if (c != null && c instanceof JMenuItem) {
                int ndx = ((JMenuItem)c).getMnemonic();
                if (ndx < used.length && ndx != 0)
                    reserveMnemonic(used, ndx);
                }
            }
                
        if (!assignMnemonics || !needAssign)
            return;
        
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < n; i++) {
                Component c = getComponentAt(menu, i);
                                            
                if (c == null || !(c instanceof JMenuItem))
                    continue;

                AbstractButton mi = (JMenuItem)c;

                if (mi.getMnemonic() != 0)
                    continue;

                String name = mi.getText();
                int len = name.length();

                if (len == 0)
                    continue;

                // capitals are tried first; lower case letters only on the second pass
                boolean found = false;
                for (int cap = 0; cap <= pass && !found; cap++) {
                    for (int j = 0; j < len; j++) {
                        char ch = name.charAt(j);
                        if (ch >= used.length || used[ch] || !(ch >= 'A' && ch <= 'Z' || cap == 1 
                            && ch >= 'a' && ch <= 'z'))
                            continue;
                        mi.setMnemonic(ch);
                        reserveMnemonic(used, ch);
                        found = true;
                        break;
                        }
                    }
                                                
                if (!found && pass == 1) {
                    System.err.println(unscramble("") + name + unscramble(""));
                    Thread.dumpStack();
                    }
                }
            }
        }
    
    /**
     * Counts the items in the specified menu component.
     * This works for both JMenu and JPopupMenu components.
     * 
     * @param menu the menu whose items to count
     * 
     * @return the number of items in the menu
     */
    
    static private int countItems(JComponent menu) {
        if (menu instanceof JMenu)
            return ((JMenu)menu).getItemCount();
        else if (menu instanceof JPopupMenu)
            return menu.getComponentCount();
        else {
            System.err.println(unscramble(""));
            Thread.dumpStack();
            return 0;
            }
        }
    
    /**
     * Gets the component at a specific position in a JMenu or JPopupMenu.
     * JMenu items are fetched with getItem, other menus with getComponent.
     * 
     * @param menu the menu whose item is wanted
     * @param ndx the component index
     * 
     * @return the component at that index
     */
    
    static private Component getComponentAt(JComponent menu, int ndx) {
        if (menu instanceof JMenu)
            return ((JMenu)menu).getItem(ndx);
        else
            return menu.getComponent(ndx);
        }
    
    /**
     * Reserves a mnemonic character, in both upper and lower case, so that
     * it is not assigned to subsequent menu items.
     * 
     * @param mnemonicFlags an array of "in use" flags used to track which
     * characters are already assigned or reserved
     * @param ndx the character index to be reserved
     */
    
    static private void reserveMnemonic(boolean[] mnemonicFlags, int ndx) {
        mnemonicFlags[ndx] = true;
        if ('a' <= ndx && ndx <= 'z')
            mnemonicFlags['A' + (ndx - 'a')] = true;
        else if ('A' <= ndx && ndx <= 'Z')
            mnemonicFlags['a' + (ndx - 'A')] = true;
        }
    
    /**
     * Creates a new mnemonic menu with the given name, mnemonic and tooltip text
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param tooltip the tooltip text
     */
    
    public MnemonicMenu(String name, char mnemonic, String tooltip) {
        this(65535, name, mnemonic, tooltip, false);
        }
    
    /**
     * Creates a new mnemonic menu with the given name, mnemonic, tooltip and tear-off flag
     * 
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param tooltip the tooltip text
     * @param tearOff flag indicating whether it is possible to tear off the menu
     */
    
    public MnemonicMenu(String name, char mnemonic, String tooltip, boolean tearOff) {
        this(65535, name, mnemonic, tooltip, tearOff);
        }
    
    /**
     * Creates a new mnemonic menu with the given name, index, mnemonic, tooltip, and tear-off flag
     * 
     * @param index the flags used with this menu
     * @param name the menu name
     * @param mnemonic the mnemonic character
     * @param tooltip the tooltip text
     * @param tearOff flag indicating whether it is possible to tear off the menu
     */
    
    public MnemonicMenu(int index, String name, char mnemonic, String tooltip, boolean tearOff) {
        super(name, tearOff);
        flags = index;
        if (mnemonic != 0)
            setMnemonic(mnemonic);
        if (tooltip != null) {
            setToolTipText(tooltip);
            }
        }
    
    /**
     * Gets a menu item given the menu item name.
     * A null return is possible if the item isn't in the menu.
     * 
     * @param title the item's title
     * 
     * @return the menu item, or null if it couldn't be found
     */
    
    public JMenuItem findItem(String title) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) != null && getItem(i).getText().equals(title))
                return getItem(i);
            }
        
        return null;
        }
    
    /**
     * Applies a set of flags to the IndexedValue components of a menu
     * 
     * @param sourceMenu the menu to apply the flags to
     * @param flags the set of flags itself
     */
    
    static public void applyFlags(JMenu sourceMenu, int flags) {
        for (int i = sourceMenu.getMenuComponentCount() - 1; i >= 0; i--) {
            Component c = sourceMenu.getMenuComponent(i);
            if (c instanceof IndexedValue) {
                ((IndexedValue)c).setSize(flags);
                }
            }
        sourceMenu.revalidate();
        }
    
    /**
     * Applies a set of flags to the IndexedValue components of a menu bar
     * 
     * @param menuBar the menu bar whose items we want to either enable or disable
     * @param flags the set of flags
     */
    
    static public void applyFlags(JMenuBar menuBar, int flags) {
        for (int i = menuBar.getComponentCount() - 1; i >= 0; i--) {
            Component c = menuBar.getComponent(i);
            if (c instanceof IndexedValue) {
                ((IndexedValue)c).setSize(flags);
                }
            }
        menuBar.revalidate();
        }
    
    /**
     * Sets the flag mask of this menu.
     * 
     * @param index the new flags for this menu
     */
    
    public void setIndex(int index) {
        flags = index;
        }
    
    /**
     * Gets the flags associated with this menu.
     * 
     * @return the current value of the menu flags
     */
    
    public int getIndex() {
        return flags;
        }
    
    /**
     * Hides and disables this menu if none of the given flags is set in
     * the flags of this menu, and shows it otherwise
     * 
     * @param flags the mask that controls the enabling and disabling of this menu
     */
    
    public void setSize(int flags) {
        this.hidden = (flags & this.flags) == 0;
        }
    
    /**
     * Checks if this menu is currently visible
     * 
     * @return true if visible
     */
    
    public boolean isVisible() {
        return !hidden && super.isVisible();
        }
    
    /**
     * Checks if this menu is currently enabled
     * 
     * @return true if enabled, false otherwise
     */
    
    public boolean isEnabled() {
        return !hidden && super.isEnabled();
        }
    
    static Dimension getEmptySize() {
        return EMPTY_SIZE;
        }
    
    static final private Dimension EMPTY_SIZE = new Dimension(0, 0);

    private int flags;
    private boolean hidden;

    private static String unscramble(String s) {
        char[] encrypted = s.toCharArray();
        char[] unencrypted = encrypted;

        for (int i = 0, n = unencrypted.length; i < n; i++)
            switch (i % 5) {
              case 0: unencrypted[i] = (char)(10 ^ encrypted[i]); break;
              case 1: unencrypted[i] = (char)(73 ^ encrypted[i]); break;
              case 2: unencrypted[i] = (char)(72 ^ encrypted[i]); break;
              case 3: unencrypted[i] = (char)(8 ^ encrypted[i]); break;
              default: unencrypted[i] = (char)(118 ^ encrypted[i]); break;
              }

        return new String(unencrypted);
    }
    }
