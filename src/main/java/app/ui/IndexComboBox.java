package app.ui;

/**
 * A combo box that is an EditableValue whose value2 is the
 * selected index as an Integer.
 */
public class IndexComboBox extends LayoutAwareComboBox
    implements EditableValue
{
    public void setValue2(Object o) {
        int index = ((Integer)o).intValue();
        if(index < 0 || index >= getItemCount())
            return;
        setSelectedIndex(index);
    }
    
    public Object getValue2() {
        return new Integer(getSelectedIndex());
    }
    
    public void setEditable(boolean b) {
        super.setEnabled(b);
    }
}
