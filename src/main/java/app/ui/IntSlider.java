package app.ui;

import javax.swing.JSlider;

/**
 * A slider over a range of whole numbers; its value is an Integer.
 */
public class IntSlider extends JSlider implements EditableValue {

    public IntSlider(int minimum, int maximum, int value) {
        super(minimum, maximum, value);
    }

    public void setValue2(Object value) {
        // The value must be an Integer. The slider's model holds values outside the range to its
        // bounds.
        setValue(((Integer) value).intValue());
    }

    public Object getValue2() {
        return new Integer(getValue());
    }

    /**
     * Not editable means disabled.
     */
    public void setEditable(boolean enabled) {
        setEnabled(enabled);
    }
}
