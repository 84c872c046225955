package app.ui;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A menu item that carries its action command.
 */
public class MaskedMenuItem extends JMenuItem {

    public MaskedMenuItem(String name) {
        // A mnemonic of 0 and a null command mean none. Every shorter constructor passes on to the
        // full one.
        this(name, (char)0, null, 0, 0, null);
    }

    public MaskedMenuItem(String name, char mnemonic) {
        this(name, mnemonic, null, 0, 0, null);
    }

    /**
     * @param name the text displayed
     * @param command the action command, the name if null
     */
    public MaskedMenuItem(String name, String command) {
        this(name, (char)0, null, 0, 0, command);
    }

    public MaskedMenuItem(String name, char mnemonic, String command) {
        this(name, mnemonic, null, 0, 0, command);
    }

    /**
     * @param name the text displayed
     * @param mnemonic the mnemonic char, none if 0
     * @param tip the tool tip text, none if null
     * @param keycode the accelerator key code, none if 0
     * @param modifiers the accelerator modifiers
     * @param command the action command, the name if null
     */
    public MaskedMenuItem(String name, char mnemonic, String tip, int keycode, int modifiers, String command) {
        super(name);
        if (mnemonic != 0)
            setMnemonic(mnemonic);
        if (tip != null)
            setToolTipText(tip);
        // Without a key code no accelerator is set, and the modifiers are ignored.
        if (keycode != 0)
            setAccelerator(KeyStroke.getKeyStroke(keycode, modifiers));
        // Without a command, the item reports its text as its action command.
        if (command != null)
            setActionCommand(command);
    }

}
