/*
 * Keeps recently committed editor texts at the top of an editable list of bounded size, while
 * pinned items stay below them at the end. Committing a text moves a matching history item to the
 * top or inserts it there. When the list is full, the last history item is dropped.
 */
package app.ui;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

/**
 * An editable combo box keeping a history of text strings. When the edited
 * string is committed, it is moved to (or inserted as) the topmost item.
 * Pinned items stay at the end of the list.
 */

public class HistoryComboBox extends EditableAwareComboBox {

    public HistoryComboBox(boolean completion) {
        setEditable(true);
        if (completion) {
            addItem("");
        }
    }

    public HistoryComboBox(int maxTextLength, int maxItemCount, boolean completion) {
        this(maxTextLength, maxItemCount, completion, null);
    }

    public HistoryComboBox(int maxTextLength, int maxItemCount, boolean completion,
        String[] pinnedItems)
    {
        this(completion);
        maxLength = maxTextLength;
        maxItems = maxItemCount;
        setMaximumRowCount(Math.max(maxItems, 10));
        if (pinnedItems != null) {
            // At most half of maxItemCount may be pinned, so 5 pinned items with a maximum of 6
            // keep only 3.
            pinnedCount = Math.min(pinnedItems.length, maxItemCount/2);
            for (int i = 0; i < pinnedCount; i++) {
                addItem(pinnedItems[i]);
            }
        }
    }

    /**
     * This runs on every UI update, after the superclass has set up the editor. The editor
     * component must be a JTextField.
     */
    public void updateUI() {
        super.updateUI();
        ((JTextField)getEditor().getEditorComponent()).getDocument()
            .putProperty(decrypt(""), Boolean.FALSE);
    }

    public void commitEditorText() {
        String item = (String)getEditor().getItem();
        if (item == null) return;
        DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
        int index = model.getIndexOf(item);
        int itemCount = getItemCount();
        if (index < 0) {
            // Only non-empty texts shorter than maxLength are stored, so with 30 a 30-character
            // text is not.
            if (item.length() < maxLength && item.length() > 0) {
                if (itemCount >= maxItems) {
                    // Drops the history item just above the pinned ones: with 10 items and 2
                    // pinned, index 7 is removed.
                    removeItemAt(itemCount-1-pinnedCount);
                }
                insertItemAt(item, 0);
            }
        } else if (index != 0 && index < itemCount-pinnedCount) {
            Object existing = getItemAt(index);
            removeItemAt(index);
            insertItemAt(existing, 0);
        }
        setSelectedItem(item);
    }

    public String getEditorText() {
        String item = (String)getEditor().getItem();
        if (item == null) return "";
        return item;
    }

    public void setEditorText(String text) {
        getEditor().setItem(text);
    }

    public String[] getHistory() {
        int itemCount = getItemCount();
        String[] history = new String[itemCount-pinnedCount];
        for (int i = 0; i < itemCount-pinnedCount; i++) {
            history[i] = (String)getItemAt(i);
        }
        return history;
    }

    public void setHistory(String[] history) {
        int itemCount = Math.min(history.length, maxItems-pinnedCount);
        // Items are removed from the top until the new history fits in maxItems, and then it is
        // inserted in order at the top. With maxItems 10, 2 pinned, 5 present and 8 given, 3 are
        // removed and 10 remain.
        int removeCount = Math.max(getItemCount()+itemCount-maxItems, 0);
        for (int i = 0; i < removeCount; i++) {
            removeItemAt(0);
        }
        for (int i = 0; i < itemCount; i++) {
            insertItemAt(history[i], i);
        }
    }

    /**
     * These defaults apply when the one-argument constructor is used.
     */
    private int maxItems = 10;
    private int maxLength = 30;
    private int pinnedCount = 0;

    private static String decrypt(String s) {
        char[] ca = s.toCharArray();
        int clen = ca.length;
        for (int i = 0; i < clen; i++) {
            int slot = i%5;
            int algo;
            switch(slot) {
                case 0: algo = 'y'; break;
                case 1: algo = 'p'; break;
                case 2: algo = ' '; break;
                case 3: algo = '\f'; break;
                default: algo = '\033'; break;
            }
            ca[i] = (char)(ca[i]^algo);
        }
        return new String(ca);
    }

}
