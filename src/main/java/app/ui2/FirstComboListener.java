/*
 * When the first combo box selects an item, the item's text is passed to the controller's tokenize
 * with false, and the result is shown in the dialog's first label. Deselect events are ignored,
 * and the selected item must be non-null.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class FirstComboListener implements ItemListener {
    private final TypePickerDialog panel;

    FirstComboListener(TypePickerDialog panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        Object item = ((JComboBox)e.getSource()).getSelectedItem();
        String label = TypePickerDialog.getController(panel).tokenize(
                item.toString(), false);
        TypePickerDialog.getFirstLabel(panel).setText(label);
    }
}
