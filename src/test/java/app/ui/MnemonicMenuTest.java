package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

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

    // an empty entry is a separator, and the entry after it keeps its full name
    @Test
    void entryAfterSeparatorKeepsItsName() {
        JPopupMenu menu = new JPopupMenu();
        MnemonicMenu.populateMenu(menu, new Object[] { "Open~~~~Save~~" }, null, false);

        assertEquals(3, menu.getComponentCount());
        assertInstanceOf(JSeparator.class, menu.getComponent(1));
        assertEquals("Save", ((ToolButton) menu.getComponent(2)).getText());
    }

    // findItem passes over a separator to the item after it
    @Test
    void findItemPassesOverSeparator() {
        MnemonicMenu menu = new MnemonicMenu("File");
        menu.add(new JMenuItem("Open"));
        menu.addSeparator();
        JMenuItem save = menu.add(new JMenuItem("Save"));

        assertEquals(save, menu.findItem("Save"));
    }
}
