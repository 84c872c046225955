package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class MnemonicMenuTest {

    // an entry with a shortcut key is followed by the next entry's full name
    @Test
    void entryAfterShortcutKeyKeepsItsName() {
        JPopupMenu menu = new JPopupMenu();
        MnemonicMenu.populateMenu(menu, new Object[] { "Open~O~Save~~" }, null, false);

        assertEquals(2, menu.getComponentCount());
        assertEquals("Open", ((ToolButton) menu.getComponent(0)).getText());
        assertEquals("Save", ((ToolButton) menu.getComponent(1)).getText());
    }
}
