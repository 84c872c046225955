package app.ui;

/**
  * JComboBox that completes typed text to an item of its list. While the
  * combo box is not editable, the first item that starts with the text is
  * selected. As long as that completed item stays selected, the original
  * typed text is returned as the value.
  */

public class AutoCompleteComboBox extends LayoutAwareComboBox implements EditableValue {

    public AutoCompleteComboBox() {
    }

    public void autoComplete(String text) {
	 if (isEditable()) {
	     setSelectedItem(text);
        } else {
            boolean matched = false;
            int matchingIndex = 0;
            typedText = null;
            completedItem = null;
            for (int i = 0; i < getItemCount(); i++) {
                Object item = getItemAt(i);
	         if (text.equals(item)) {
                    setSelectedIndex(i);
	             return;
                } else if (!matched && ((String)item).startsWith(text)) {
                    matchingIndex = i;
                    matched = true;
                }
            }
            setSelectedIndex(matchingIndex);
            if (matched) {
                typedText = text;
                completedItem = (String)getItemAt(matchingIndex);
            }
        }
    }    

    public String getCompletedText() {
        String text = (String)getSelectedItem();
        if (completedItem != null && text.equals(completedItem)) {
            return typedText;
        }
        return text;
    }

    String typedText, completedItem;    

    public void setValue2(Object value) {
        autoComplete((String) value);
    }

    public Object getValue2() {
        return getCompletedText();
    }

    public void setEditable(boolean readable) {
        super.setEnabled(readable);
    }

    public void setEditableState(boolean readable) {
        super.setEditable(readable);
    }        

}
