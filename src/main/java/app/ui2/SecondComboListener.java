/*
 * When the second combo box selects an item, the item's text is passed to the controller's
 * tokenize with true, and the result is shown in the dialog's second label. Deselect events are
 * ignored, and the selected item must be non-null.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class SecondComboListener implements ItemListener {
    private final TypePickerDialog panel;

    SecondComboListener(TypePickerDialog panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        Object item = ((JComboBox)e.getSource()).getSelectedItem();
        String label = TypePickerDialog.getController(panel).tokenize(
                item.toString(), true);
        TypePickerDialog.getSecondLabel(panel).setText(label);
    }
}
