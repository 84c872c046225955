/*
 * Checks that a ConfigTable holding one Configurable item turns the item on when column 0 is set
 * to true. The item itself must appear in column 1, and the box column must keep a fixed width.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

class ConfigTableTest {

    /**
     * A minimal Configurable whose active state is a plain field, so the test can read what
     * setValueAt changed.
     */
    static class Item implements Configurable {
        boolean active;
        public void setActive(boolean isActive) { active = isActive; }
        public boolean isActive() { return active; }
        public String getTitle() { return "t"; }
        public String getPath() { return "p"; }
    }

    // ticking an entry's box in the entry list turns the entry on; the box column keeps its width
    @Test
    void tickingTheFirstColumnActivatesTheEntry() {
        ConfigTable table = new ConfigTable(false, null);
        Item item = new Item();
        ((RowTableModel) table.getModel()).addItem(item);

        table.setValueAt(Boolean.TRUE, 0, 0);

        assertTrue(item.isActive());
        assertEquals(item, table.getValueAt(0, 1));
        TableColumn boxColumn = table.getColumnModel().getColumn(0);
        assertFalse(boxColumn.getResizable());
        // With resizing off and the preferred width equal to the maximum, the box column cannot
        // grow.
        assertEquals(boxColumn.getPreferredWidth(), boxColumn.getMaxWidth());
    }
}
