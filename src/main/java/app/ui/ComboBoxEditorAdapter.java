/*
 * Swaps in a ComboEditorField and ignores setItem, so only applyItem puts an item into the editor.
 */
package app.ui;

import javax.swing.plaf.basic.BasicComboBoxEditor;

class ComboBoxEditorAdapter extends BasicComboBoxEditor {
    public ComboBoxEditorAdapter ()
           { editor = new ComboEditorField(this, "", 1); }
    public void setItem (Object anObject) { }
    public void applyItem (Object anObject) { super.setItem(anObject); }

}
