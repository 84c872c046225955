package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class RowTableModelTest {

    static class Item implements Configurable {
        boolean active = true;
        public void setActive(boolean isActive) { active = isActive; }
        public boolean isActive() { return active; }
        public String getTitle() { return ""; }
        public String getPath() { return ""; }
    }

    @Test
    void uncheckingTheFirstColumnSwitchesTheEntryOff() {
        RowTableModel model = new RowTableModel(false, null);
        Item item = new Item();
        model.addItem(item);
        model.setValueAt(Boolean.FALSE, 0, 0);
        assertFalse(item.isActive());
        assertEquals(Boolean.FALSE, model.getValueAt(0, 0));
        assertEquals(item, model.getItem(0));
    }

    @Test
    void movingAnEntryPastItsNeighbourSwapsThem() {
        RowTableModel model = new RowTableModel(true, null);
        Item a = new Item(), b = new Item(), c = new Item();
        model.addItem(a);
        model.addItem(b);
        model.addItem(c);
        model.moveRow(0, 2);
        assertArrayEquals(new Object[] { b, a, c }, model.getRows());
        model.moveRow(2, 0);
        assertArrayEquals(new Object[] { c, b, a }, model.getRows());
    }
}
