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
        String label = VariablePanel.formatValue(
                panel.controller, item.toString(), true);
        panel.secondLabel.setText(label);
    }
}
