/*
 * Adds three items to a RowTableModel and moves rows in both directions, checking the row array
 * after each move.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class RowTableModelTest {

    @Test
    void movingAnEntryPastItsNeighbourSwapsThem() {
        RowTableModel model = new RowTableModel(true, null);
        ConfigTableTest.Item a = new ConfigTableTest.Item(), b = new ConfigTableTest.Item(), c = new ConfigTableTest.Item();
        model.addItem(a);
        model.addItem(b);
        model.addItem(c);
        // Moving row 0 to 2 puts a before the old third row, giving b a c; moving row 2 to 0 then
        // puts c first and shifts the others down.
        model.moveRow(0, 2);
        assertArrayEquals(new Object[] { b, a, c }, model.getRows());
        model.moveRow(2, 0);
        assertArrayEquals(new Object[] { c, b, a }, model.getRows());
    }
}
