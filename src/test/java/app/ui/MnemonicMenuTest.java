package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.junit.jupiter.api.Test;

class MnemonicMenuTest {

    // the entries after a shortcut key and after a separator (an empty entry) keep their full names
    @Test
    void entriesAfterShortcutKeyAndSeparatorKeepTheirNames() {
        JPopupMenu menu = new JPopupMenu();
        MnemonicMenu.populateMenu(menu, new Object[] { "Open~O~~~Save~~" }, null, false);

        assertEquals(3, menu.getComponentCount());
        assertEquals("Open", ((ToolButton) menu.getComponent(0)).getText());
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
