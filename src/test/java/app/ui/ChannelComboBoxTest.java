/*
 * Checks that a label registered with a ChannelComboBox shows the value for the chosen channel
 * after a switch.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ChannelComboBoxTest {

    @Test
    void switchingChannelWithEmptyLabelShowsConvertedValue() {
        ChannelComboBox box = new ChannelComboBox(new LabeledValue[] {
            new LabeledValue("a", 1.0, 0.0), new LabeledValue("b", 2.0, 1.0)});
        JLabel label = new JLabel("");
        box.register(label);
        box.setChannel(1);
        // The label starts empty; after the switch to channel 1, built from "b", 2.0 and 1.0, it
        // reads "-1.0".
        assertEquals("-1.0", label.getText());
    }
}
