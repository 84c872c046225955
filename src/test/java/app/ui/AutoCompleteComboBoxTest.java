/*
 * Checks autoComplete on a box with two items that start with "al".
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AutoCompleteComboBoxTest {

    @Test
    void firstItemStartingWithTheTextIsSelected() {
        AutoCompleteComboBox box = new AutoCompleteComboBox();
        box.addItem("alpha");
        box.addItem("beta");
        box.addItem("alps");
        // "alpha" comes before "alps", so index 0 is selected, and the completed text is the typed
        // "al".
        box.autoComplete("al");
        assertEquals(0, box.getSelectedIndex());
        assertEquals("al", box.getCompletedText());
    }
}
