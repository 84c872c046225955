/*
 * A modal form for creating or editing one Entry row owned by an EntryListDialog. Call showEntry
 * before making it visible. A null entry switches to create mode with an editable name and blank
 * fields. A real entry loads its three values and locks the name. On confirm, actionPerformed
 * either builds a new Entry and adds it to the owner's table model, or writes value and note back
 * into the existing entry and repaints the owner's table. Either button hides the dialog.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * The owner gives this dialog its table and table model through EntryListDialog's static
 * accessors.
 */
class EntryEditDialog extends CenteredDialog implements ActionListener {
    private JTextField valueField;
    private JTextField noteField;
    private JTextField nameField;
    /**
     * Null means create mode. Only showEntry sets it, and actionPerformed reads it to choose
     * between adding and updating.
     */
    private Entry entry;
    private final EntryListDialog owner;

    public EntryEditDialog(EntryListDialog owner) {
        super(owner, true);
        this.owner = owner;
        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);
        panel.addLabel(decodeString(""), 16896);
        nameField = new JTextField(30);
        panel.add(nameField, 523);
        panel.addLabel(decodeString(""), 16896);
        valueField = new JTextField(30);
        panel.add(valueField, 523);
        panel.addLabel(decodeString(""), 16896);
        noteField = new JTextField(30);
        panel.add(noteField, 523);
        panel.addButtonPanel(decodeString(""), decodeString(""), 515, this);
        panel.finish();
    }

    public void showEntry(Entry entry) {
        if (entry == null) {
            setTitle(decodeString(""));
        } else {
            setTitle(decodeString(""));
        }
        // The name is editable only when creating, because the update branch in actionPerformed
        // never writes the name back.
        nameField.setEnabled(entry == null);
        this.entry = entry;
        nameField.setText(entry == null ? "" : Entry.getName(entry));
        valueField.setText(entry == null ? "" : Entry.getSimpleName(entry));
        noteField.setText(entry == null ? "" : Entry.getLabel(entry));
        // The dialog is re-packed after the texts and title change, so its size fits the new
        // contents.
        pack();
    }

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (cmd.equals(decodeString(""))) {
            String name = nameField.getText();
            String value = valueField.getText();
            String note = noteField.getText();
            // The branch is chosen by the entry stored at the last showEntry call, not by the text
            // fields.
            if (entry == null) {
                Entry newEntry = new Entry(owner, name, value, note, true);
                EntryListDialog.getTableModel(owner).addItem(newEntry);
            } else {
                Entry.setSimpleName(entry, value);
                Entry.setLabel(entry, note);
                EntryListDialog.getTable(owner).repaint();
            }
            setVisible(false);
        } else if (cmd.equals(decodeString(""))) {
            setVisible(false);
        }
    }

    /**
     * Each character is XORed with one of five keys, picked by its index modulo 5. For example,
     * index 7 gives 7 % 5 = 2, which selects key 69. The key cycle restarts every five characters,
     * and applying the function twice returns the input.
     */
    private static String decodeString(String text) {
        char chars[] = text.toCharArray();
        int length = chars.length;
        int key;
        int i = 0;
        while (i < length) {
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
