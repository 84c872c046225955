package app.ui;

import javax.swing.JTextField;

/**
 * A text field for a number; its value is a Double. Registered with a
 * ChannelComboBox, it shows the value in the unit of the chosen channel.
 */
public class NumberTextField extends JTextField implements EditableValue, Consumer {
    private ChannelComboBox channel;

    public NumberTextField(int columns) {
        super(columns);
    }

    public void accept(ChannelComboBox channel) {
        this.channel = channel;
    }

    /**
     * value must be a Double. With a channel, the channel writes the text in its unit; otherwise
     * the plain number is shown.
     */
    public void setValue2(Object value) {
        double d = ((Double) value).doubleValue();
        if (channel != null)
            channel.setComponentValue(d, this);
        else
            setText(String.valueOf(d));
    }

    public Object getValue2() {
        if (channel != null)
            return new Double(channel.getComponentValue(this));
        try {
            return new Double(Double.parseDouble(getText().trim()));
        } catch (NumberFormatException e) {
            // Text that does not parse reads as 0.0 rather than failing.
            return new Double(0.0);
        }
    }
}
