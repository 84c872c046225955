package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBoxEditor
    extends JCheckBox
    implements ItemListener
{
    
    /**
     * Create a CheckBoxEditor tied to the editor passed in.  While
     * checked, the editor is disabled and shows the selected value.
     */
    public CheckBoxEditor(EditableValue jseditor) {
        editor = jseditor;
        setMargin(Settings.defaultInsets);
        addItemListener(this);
    }
    
    /**
     * Like the regular way, but we set the editor's edit state too.
     *
     * @see setEditable
     */
     public CheckBoxEditor(EditableValue jseditor, boolean edit) {
        this(jseditor);
        editor.setEditable(edit);
     }
    
    /**
     * Create a static editor.  If the value passed in here is 
     * true is selected.
     */
    public CheckBoxEditor(boolean val) {
        setMargin(Settings.defaultInsets);
        setSelected(val);
        setEnabled(false);
    }
    
     /**
      * Our editor component -- an EditableValue
      */
     public JComponent getEditorComponent() {
        return (JComponent) editor;
     }
    
    /**
     * Set this static value when checked.
     */
    public void setSelectedValue(Object val) {
        this.selectedValue = val;
        
        if(isSelected() && this.selectedValue != null)
            editor.setValue2(this.selectedValue);
    }
     
    /**
     * Set this static value when not checked.
     */
    public void setUnselectedValue(Object val) {
        unselectedValue = val;
        updateEditor();
    }
    
    /**
     * If currently checked, returns the unselected value
     */
    public Object getValue() {
        if(!isSelected())
            return editor.getValue2();
        else
            return unselectedValue;
    }

    /**
     * If we changed state, we should update the editor
     */
    public void itemStateChanged(ItemEvent e) {
        boolean newSelected = isSelected();
        if(newSelected == lastSelected)
            return;
        lastSelected = newSelected;
        
        // if we're turning on, then the current edit value should be stored
        // in our unselected value
        if(lastSelected){
            unselectedValue = editor.getValue2();
            editor.setEditable(false);
        }
        else {
            editor.setEditable(true);
        }
        updateEditor();
    }
    
    /**
     * When programatically selected, we should show our selection.
     */
    public void updateEditor() {
        if(isSelected()){
            if(selectedValue != null)
                editor.setValue2(selectedValue);
        }
        else{
            if(unselectedValue != null)
                editor.setValue2(unselectedValue);
        }
    }
    
    /**
     * Paint a filled square in the center when checked
     */
    public void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        
        g.setColor(Color.black);
        
        int x = w/4;
        int y = h/4;       
        
        if(isSelected()){
            g.fillRect(1+x,1+y, w-2-x-x, h-2-y-y);
        }

        g.drawRect(1,1, w-3, h-3);
    }
    
    /**
     * The editor we drive, and the values shown in it while
     * checked and while not checked.
     */
    protected EditableValue editor;
    protected Object selectedValue;
    protected Object unselectedValue;
    
    // the last value of isSelected() seen in itemStateChanged
    protected boolean lastSelected;
}
