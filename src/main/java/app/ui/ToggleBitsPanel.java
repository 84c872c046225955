package app.ui;

import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A row of check boxes whose value is the Integer of the bits of the
 * selected boxes, or with radio, a row of radio buttons whose value is
 * the index of the selected one.
 */
public class ToggleBitsPanel extends JPanel implements EditableValue {
    private final AbstractButton[] buttons;
    private final boolean radio;

    public ToggleBitsPanel(String[] labels, boolean radio) {
        // One row with one column per label, not double buffered.
        super(new GridLayout(1, labels.length), false);
        this.radio = radio;
        buttons = new AbstractButton[labels.length];
        // Only radio buttons are grouped, so at most one of them is selected; check boxes stay
        // independent.
        ButtonGroup group = radio ? new ButtonGroup() : null;
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = radio ? (AbstractButton) new JRadioButton(labels[i])
                               : (AbstractButton) new JCheckBox(labels[i]);
            if (group != null)
                group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    public void setValue2(Object value) {
        int v = ((Integer) value).intValue();
        for (int i = 0; i < buttons.length; i++)
            buttons[i].setSelected(radio ? v == i : (v & (1 << i)) != 0);
    }

    public Object getValue2() {
        int v = 0;
        for (int i = 0; i < buttons.length; i++) {
            if (!buttons[i].isSelected())
                continue;
            // Returns the first selected index. With none selected the result is 0, the same as
            // for the first button.
            if (radio)
                return new Integer(i);
            // Shift counts wrap at 32, so only 32 boxes have bits of their own.
            v |= 1 << i;
        }
        return new Integer(v);
    }

    /**
     * A panel has no editable state, so buttons are disabled instead.
     */
    public void setEditable(boolean enabled) {
        for (int i = 0; i < buttons.length; i++)
            buttons[i].setEnabled(enabled);
    }
}
