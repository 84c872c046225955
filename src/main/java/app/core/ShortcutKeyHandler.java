/*
 * Handles keys for a board backed by an InputTextBuffer. Navigation, find, copy and F9 keys go to
 * the inherited handler. C pressed with the menu-shortcut modifier copies the selection. All other
 * presses, and every typed key, are dropped.
 */
package app.core;

import app.ui.Dialogs2;

import java.awt.event.KeyEvent;

public class ShortcutKeyHandler extends ClickCaretListener {
    protected ShortcutKeyHandler (InputTextBuffer owner) {
        super (owner);
        editor = owner;
    }
    public void keyPressed (KeyEvent e) {
        int keycode = e.getKeyCode();
        if (keycode == KeyEvent.VK_FIND ||
                keycode == KeyEvent.VK_F9 ||
                keycode == KeyEvent.VK_COPY ||
                keycode == KeyEvent.VK_UP ||
                keycode == KeyEvent.VK_DOWN ||
                keycode == KeyEvent.VK_LEFT ||
                keycode == KeyEvent.VK_RIGHT ||
                keycode == KeyEvent.VK_PAGE_UP ||
                keycode == KeyEvent.VK_PAGE_DOWN ||
                keycode == KeyEvent.VK_HOME ||
                keycode == KeyEvent.VK_END
           ) {
            super.keyPressed (e);
            return;
        }
        // Plain C, without the shortcut mask, does nothing.
        if ((e.getModifiers() & Dialogs2.menuShortcutMask) != 0) {
            switch (keycode) {
            case KeyEvent.VK_C:
                editor.copySelection();
                break;
            }
        }
    }
    /**
     * Left empty, so typed characters never reach the inherited handler or edit the buffer.
     */
    public void keyTyped (KeyEvent e) { }
    private final InputTextBuffer editor;
}
