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
        String label = VariablePanel.formatValue(
                panel.controller, item.toString(), false);
        panel.firstLabel.setText(label);
    }
}
