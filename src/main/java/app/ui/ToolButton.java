package app.ui;


import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A menu item that is shown only when the size bitmask passed to
 * setSize overlaps its own bitmask.
 */
public class ToolButton
    extends JMenuItem
    implements IndexedValue
{

    /**
     * Create a new menu item.
     *
     * @param txt the text displayed
     */
    public ToolButton(String txt) {
        // 65535 sets the low 16 size bits, so an item made without a mask shows for any size among
        // them. (char)0 means no mnemonic and 0 no accelerator.
        this(65535, txt, (char)0, null, 0);
    }

    /**
     * Create a new menu item with a mnemonic.
     *
     * @param txt the text displayed
     * @param mnemonic the mnemonic char to use
     */
    public ToolButton(String txt, char mnemonic) {
        this(65535, txt, mnemonic, null, 0);
    }

    /**
     * Create a new menu item with an accelerator.
     *
     * @param txt the text displayed
     * @param accelerator the accelerator key code
     */
    public ToolButton(String txt, int accelerator) {
        this(65535, txt, (char)0, null, accelerator);
    }

    /**
     * Create a new menu item with an action command.
     *
     * @param txt the text displayed
     * @param command the action command
     */
    public ToolButton(String txt, String command) {
        this(65535, txt, (char)0, null, 0);
        setActionCommand(command);
    }

    /**
     * Create a new menu item with a mnemonic and an action command.
     *
     * @param txt the text displayed
     * @param mnemonic the mnemonic char to use
     * @param command the action command
     */
    public ToolButton(String txt, char mnemonic, String command) {
        this(65535, txt, mnemonic, null, 0);
        setActionCommand(command);
    }

    /**
     * Create a new menu item with a mnemonic and an accelerator.
     *
     * @param txt the text displayed
     * @param mnemonic the mnemonic char to use
     * @param accelerator the accelerator key code
     */
    public ToolButton(String txt, char mnemonic, int accelerator) {
        this(65535, txt, mnemonic, null, accelerator);
    }

    /**
     * Create a new menu item with an accelerator of the given modifiers.
     *
     * @param txt the text displayed
     * @param mnemonic the mnemonic char to use, none if 0
     * @param tip the tool tip text, none if null
     * @param keycode the accelerator key code
     * @param modifiers the accelerator modifiers
     */
    public ToolButton(String txt, char mnemonic, String tip, int keycode, int modifiers) {
        // Passes 0 so that the default accelerator is skipped and only the given modifiers apply.
        this(65535, txt, mnemonic, tip, 0);
        setAccelerator(KeyStroke.getKeyStroke(keycode, modifiers));
    }

    /**
     * Create a new menu item that applies only to certain sizes.
     *
     * @param w the bitmask of sizes this item applies to
     * @param txt the text displayed
     */
    public ToolButton(int w, String txt) {
        this(w, txt, (char)0, null, 0);
    }

    /**
     * Create a new menu item that applies only to certain sizes.
     *
     * @param w the bitmask of sizes this item applies to
     * @param txt the text displayed
     * @param mnemonic the mnemonic char to use
     */
    public ToolButton(int w, String txt, char mnemonic) {
        this(w, txt, mnemonic, null, 0);
    }

    /**
     * Create a new menu item that applies only to certain sizes.
     *
     * @param w the bitmask of sizes this item applies to
     * @param txt the text displayed
     * @param mnemonic the mnemonic char to use, none if 0
     * @param tip the tool tip text, none if null
     * @param acceleratorcode the accelerator key code, none if not positive
     */
    public ToolButton(int w, String txt, char mnemonic, String tip, int acceleratorcode) {
        super(txt);
        width = w;
        if(mnemonic != (char)0)
            setMnemonic(mnemonic);
        if(tip != null)
            setToolTipText(tip);
        // Only a positive key code sets an accelerator, combined with the modifiers in
        // Dialogs2.menuShortcutMask, so the 0 passed by the shorter constructors means none.
        if(acceleratorcode > 0)
            setAccelerator(
                KeyStroke.getKeyStroke(acceleratorcode,Dialogs2.menuShortcutMask)
            );
    }

    /**
     * This method simply shows this menu item if size w overlaps
     * the bitmask we hold.
     *
     * @param w the new size bitmask of the menu
     */
    public void setSize(int w) {
        // This overloads setSize with one argument and is separate from Component.setSize(int,
        // int). Example: a mask of 6 (bits 1 and 2) is shown for w 2 or 4 and hidden for w 1.
        boolean value = (w & width) != 0;
        // The item is disabled as well as hidden, so it cannot fire while it does not apply, for
        // example through its accelerator.
        setEnabled(value);
        setVisible(value);
    }

    /**
     * The mask doubles as the IndexedValue index. A new mask takes effect at the next setSize.
     */
    public void setIndex(int w) {
        this.width = w;
    }

    public int getIndex() {
        return width;
    }


    // the mask this item applies to
    private int width;
}
