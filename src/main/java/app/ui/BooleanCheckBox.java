package app.ui;

import javax.swing.JCheckBox;

/**
 * Wrapper for a JCheckBox meant to be an EditableValue that
 * only accepts Flags as its value2
 */
public class BooleanCheckBox extends JCheckBox
    implements EditableValue
{
    public BooleanCheckBox(String label) {
        super(label);
    }

    /**
     * Sets this box (un)selected based on the value you pass in.
     */
    public void setValue2(Object o) {
        setSelected(((Flag)o).getValue());
    }
    
    /**
     * Will be the value as a Flag
     */
    public Object getValue2() {
        return new Flag(this.isSelected());
    }
            
    public void setEditable(boolean b) {
        setEnabled(b);
    }
}
