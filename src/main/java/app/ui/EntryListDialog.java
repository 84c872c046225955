/*
 * A dialog that holds a table of Entry rows, two tabs of labeled text fields and a notes area, and
 * turns all of them into text. The constructor builds the field tabs from the static primaryFields
 * and secondaryFields arrays, and each input array lines up index-for-index with its field array.
 * mergeEntries reconciles the table with a list of names from outside. buildText makes the brief
 * and full exports, filtered by each field's count bits. serialize, loadState and parseState
 * convert the whole state to and from tab-separated text. An EntryEditDialog is created on first
 * use and reaches back into this dialog through the static accessors.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EntryListDialog extends CenteredDialog implements ActionListener {
    /**
     * These arrays are shared by all instances. Each element's name serves as the form label, as
     * the key in serialized state, and as the prefix of export lines. Its count is a bitmask
     * tested in buildText.
     */
    private static NamedCount[] secondaryFields;
    private static NamedCount[] primaryFields;
    public static final int ITEM_TOTAL = 5;
    public static final int ITEM_DATE = 4;
    public static final int ITEM_TYPE = 3;
    public static final int ITEM_ID = 2;
    public static final int ITEM_NAME = 1;
    public static final int ITEM_NONE = 0;
    /**
     * These bits are matched against each field's count in buildText. exportBrief passes 1
     * (FLAG_ENTRIES) as the mode, and exportFull passes 2 (FLAG_NOTES).
     */
    private static final int FLAG_NOTES = 2;
    private static final int FLAG_ENTRIES = 1;
    private JTextArea notesArea;
    private JCheckBox flagBox;
    /**
     * primaryInputs[i] holds the text for primaryFields[i], and the same pairing holds for the
     * secondary arrays. The constructor allocates both with matching lengths.
     */
    private JTextField[] primaryInputs;
    private JTextField[] secondaryInputs;
    private ConfigTable table;
    private RowTableModel tableModel;
    private GBLPanel.ButtonBox buttonBox;
    private String userName;
    /**
     * It is created lazily by the add or edit command and then reused for every later add or edit.
     */
    private EntryEditDialog editDialog;
    /**
     * It is notified with this dialog when the first command checked in actionPerformed fires.
     */
    private SelectionCallback handler;

    public EntryListDialog(JFrame parent, String localUserName, SelectionCallback parentListener) {
        super(parent);
        handler = parentListener;
        userName = localUserName;
        setTitle(decodeString(""));
        GBLPanel rootPanel = new WidePanel(this);
        getContentPane().add(rootPanel);
        JTabbedPane tabs = new JTabbedPane();
        rootPanel.add(tabs, 615);
        table = new ConfigTable(false, null);
        // A zero-size header hides the column headings.
        table.getTableHeader().setPreferredSize(new Dimension(0, 0));
        table.setShowGrid(false);
        tableModel = (RowTableModel) table.getModel();
        table.getSelectionModel().addListSelectionListener(new ListSelectionHandler(this));
        GBLPanel contentPanel = new GBLPanel();
        contentPanel.add(new ThemedScrollPane(this, table), 542);
        buttonBox = contentPanel.addButtonBox(decodeString(""), 1, this, 16401);
        flagBox = new JCheckBox(decodeString(""));
        contentPanel.add(flagBox, 33281);
        contentPanel.finish();
        // buttonBox must already be assigned here. Passing null starts the dialog with the
        // selection-dependent buttons disabled.
        updateButtons(null);
        tabs.addTab(decodeString(""), contentPanel);
        // Pass 0 builds the primary tab and pass 1 the secondary tab. The input arrays are
        // allocated inside the loop, so fillDefaults below can index them.
        for (int mode = 0; mode < 2; mode++) {
            GBLPanel formPanel = new GBLPanel();
            NamedCount[] fieldList;
            JTextField[] inputList;
            if (mode == 0) {
                fieldList = primaryFields;
                primaryInputs = new JTextField[primaryFields.length];
                inputList = primaryInputs;
            } else {
                fieldList = secondaryFields;
                secondaryInputs = new JTextField[secondaryFields.length];
                inputList = secondaryInputs;
            }
            for (int i = 0; i < fieldList.length; i++) {
                formPanel.addLabel(fieldList[i].name, 0x4100 | (i == 0 ? 512 : 0));
                inputList[i] = new JTextField();
                formPanel.add(inputList[i], 0xb | (i == 0 ? 512 : 0));
            }
            formPanel.addSpacer(97);
            formPanel.finish();
            if (mode == 0) {
                tabs.addTab(decodeString(""), formPanel);
            } else {
                tabs.addTab(decodeString(""), formPanel);
            }
        }
        GBLPanel notesPanel = new GBLPanel();
        notesPanel.add(new WrappedTextPanel(decodeString("")), 515);
        notesArea = new JTextArea();
        notesPanel.add(new JScrollPane(notesArea), 31);
        notesPanel.finish();
        tabs.addTab(decodeString(""), notesPanel);
        rootPanel.addButtonPanel(decodeString(""),
                decodeString(""),
                515, this);
        rootPanel.finish();
        // fillDefaults writes primaryInputs[0] through [5], so primaryFields must have at least
        // six entries. The static initializer defines exactly six.
        fillDefaults();
        pack();
    }

    /**
     * The order matters. All buttons are first set from the selection, then one is forced on, and
     * one is enabled only for a flagged entry. Reversing the order would let setButtonsEnabled
     * override the last two.
     */
    private void updateButtons(Entry selected) {
        buttonBox.setButtonsEnabled(selected != null);
        buttonBox.getButton(decodeString("")).setEnabled(true);
        buttonBox.getButton(decodeString("")).setEnabled(selected != null && Entry.isFlag(selected));
    }

    /**
     * incoming is mutated: each matched name is removed, so what is left afterward is the set of
     * new names. Example: the table holds A and B unflagged and C flagged, and incoming is [A, C,
     * D]. The first pass keeps A and removes B. The second clears C's flag. The third adds D, and
     * C's change triggers a repaint. List.remove drops only one occurrence, so a name listed twice
     * also gets a new row.
     */
    public void mergeEntries(List incoming) {
        boolean needsRepaint = false;
        Object[] rows = tableModel.getRows();
        int i = 0;
        while (i < rows.length) {
            Entry existing = (Entry) rows[i];
            // Flagged rows are skipped here, so they survive even when their name is missing from
            // incoming.
            if (!Entry.isFlag(existing)) {
                if (incoming.contains(Entry.getName(existing))) {
                    incoming.remove(Entry.getName(existing));
                } else {
                    tableModel.removeItem(existing);
                }
            }
            i++;
        }
        int j = 0;
        while (j < rows.length) {
            Entry flagged = (Entry) rows[j];
            // A flagged row whose name arrives becomes an ordinary row, which later merges can
            // remove.
            if (Entry.isFlag(flagged) && incoming.contains(Entry.getName(flagged))) {
                incoming.remove(Entry.getName(flagged));
                Entry.setFlag(flagged, false);
                needsRepaint = true;
            }
            j++;
        }
        int k = 0;
        while (k < incoming.size()) {
            tableModel.addItem(new Entry(this, (String) incoming.get(k), false));
            k++;
        }
        // Only the in-place flag change in the second pass sets this flag, so plain adds and
        // removals never trigger it.
        if (needsRepaint != false) {
            table.repaint();
        }
    }

    /**
     * Index 3 gets the user name plus a suffix. Indexes 4 and 5 get a prefix plus the primary and
     * secondary paths from PathSettings.
     */
    private void fillDefaults() {
        primaryInputs[0].setText(userName);
        primaryInputs[1].setText(decodeString(""));
        primaryInputs[2].setText(decodeString(""));
        primaryInputs[3].setText(new StringBuffer().append(userName).append(decodeString("")).toString());
        primaryInputs[4].setText(new StringBuffer().append(decodeString("")).append(PathSettings.getPrimaryPath()).toString());
        primaryInputs[5].setText(new StringBuffer().append(decodeString("")).append(PathSettings.getSecondaryPath()).toString());
    }

    /**
     * Fields, rows and notes are all emptied. loadState then calls fillDefaults, so the default
     * values are restored afterward.
     */
    private void clearFields() {
        int i;
        for (i = 0; i < primaryInputs.length; ++i) {
            primaryInputs[i].setText("");
        }
        for (i = 0; i < secondaryInputs.length; ++i) {
            secondaryInputs[i].setText("");
        }
        tableModel.clearRows();
        notesArea.setText("");
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(decodeString(""))) {
            handler.onSelected(this);
        } else if (command.equals(decodeString(""))) {
            setVisible(false);
        } else if (command.equals(decodeString(""))) {
            // Add and edit share one lazily created dialog. showEntry resets its fields each time
            // it opens.
            if (editDialog == null) {
                editDialog = new EntryEditDialog(this);
            }
            editDialog.showEntry(null);
            editDialog.setLocationRelativeTo(this);
            editDialog.setVisible(true);
        } else if (command.equals(decodeString(""))) {
            // This relies on updateButtons disabling the edit button while nothing is selected, so
            // a row is selected here.
            int selectedRow = table.getSelectedRow();
            if (editDialog == null) {
                editDialog = new EntryEditDialog(this);
            }
            editDialog.showEntry((Entry) tableModel.getItem(selectedRow));
            editDialog.setLocationRelativeTo(this);
            editDialog.setVisible(true);
        } else if (command.equals(decodeString(""))) {
            int index2 = table.getSelectedRow();
            Entry entry = (Entry) tableModel.getItem(index2);
            // Unflagged entries are never removed, matching updateButtons, which enables this
            // button only for flagged ones.
            if (!Entry.isFlag(entry)) {
                return;
            }
            // The row is removed only when the user picks choice index 0. Any other result,
            // including dismissal, keeps it.
            if (Dialogs2.showChoiceDialog(
                    this,
                    new StringBuffer()
                            .append(decodeString(""))
                            .append(Entry.getName(entry))
                            .append(decodeString(""))
                            .toString(),
                    decodeString(""),
                    decodeString(""),
                    decodeString("")) != 0) {
                return;
            }
            tableModel.removeRow(index2);
        }
    }

    /**
     * The dialog is re-centered on its owner each time it is shown, not only the first time.
     */
    public void setVisible(boolean show) {
        if (show) {
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(show);
    }

    /**
     * parseEntry needs exactly five tab-separated parts, or it returns null, and parseState then
     * skips the string. Parts 0 to 2 go to the constructor, part 4 is compared against a decoded
     * constant to give the constructor's boolean, and part 3 sets the enabled state.
     */
    public Entry parseEntry(String raw) {

        String deserialize[] = Dialogs2.splitTabs(raw);
        if (deserialize.length != 5) {
            return null;
        }
        Entry e = new Entry(this, deserialize[0], deserialize[1], deserialize[2], deserialize[4].equals(""));
        Entry.setEnabledState(e, deserialize[3].equals(""));
        return e;

    }


    public String exportBrief() {
        return buildText(1, 0L);
    }

    public String exportFull(long date) {
        return buildText(2, date);
    }

    public boolean isFlagSelected() {
        return flagBox.isSelected();
    }

    /**
     * Rows are checked first, then the fields. Any failure shows no partial text and returns null.
     */
    private String buildText(int mode, long date) {

        StringBuffer result = new StringBuffer();

        Object rows[] = tableModel.getRows();
        // liveCount starts at 1 and grows once per enabled row. Example: rows [enabled, disabled,
        // enabled] give format(1,1) and format(3,2), so each row's table position and its count
        // among enabled rows are both passed.
        int liveCount = 1;
        for (int i = 0; i < rows.length; i++) {

            Entry e = (Entry) rows[i];
            if (Entry.isEnabledState(e)) {
                String line = e.format(i + 1, liveCount++);
                // A null from any row's format aborts the whole export.
                if (line == null) {
                    return null;
                }
                result.append(new StringBuffer().append(line).append("\n").toString());
            }

        }

        // This is still 1 only when no row was enabled, which triggers the message and a null
        // result.
        if (liveCount == 1) {
            Dialogs2.showMessageIn(this, decodeString(""));
            return null;
        }

        // Pass 0 covers primary fields and pass 1 covers secondary ones. An empty primary field
        // selected by the mode is an error, while an empty secondary field is silently skipped.
        // Example with mode 1 (brief): primary index 3 has count 2, and 2 & 1 = 0, so it is
        // excluded. Indexes 4 and 5 have count 1, so they appear in brief but not in full exports.
        for (int pass = 0; pass < 2; pass++) {

            NamedCount[] fields;
            JTextField[] inputs;

            if (pass == 0) {
                fields = primaryFields;
                inputs = primaryInputs;
            } else {
                fields = secondaryFields;
                inputs = secondaryInputs;
            }

            for (int i = 0; i < fields.length; i++) {
                if ((fields[i].count & mode) != 0) {
                    String value = inputs[i].getText();
                    if (value.length() == 0) {
                        if (pass == 0) {
                            Dialogs2.showMessageIn(this,
                                    new StringBuffer()
                                            .append(decodeString(""))
                                            .append(fields[i].name)
                                            .append(decodeString(""))
                                            .toString());
                            return null;
                        }
                    } else {
                        result.append(new StringBuffer().append(fields[i].name).append(decodeString("")).append(value).append("\n").toString());
                        // One specific field name is followed by an extra line holding the date
                        // argument. In brief exports that date is 0L.
                        if (fields[i].name.equals(decodeString(""))) {
                            result.append(new StringBuffer().append(decodeString("")).append(date).append("\n").toString());
                        }
                    }
                }
            }

        }

        // Notes appear only in full exports and are given a trailing newline so the text always
        // ends with one.
        if (mode == 2) {
            String notes = notesArea.getText();
            if (notes.length() > 0) {
                if (!notes.endsWith("\n")) {
                    notes = new StringBuffer().append(notes).append("\n").toString();
                }
                result.append(notes);
            }
        }

        return result.toString();

    }

    /**
     * Four sections are built. Section 0 holds name/value pairs for non-empty fields only, section
     * 1 one Entry.serialize string per row, section 2 the raw notes, and section 3 a checkbox
     * marker. Because empty fields are left out, loading restores their defaults rather than
     * blanks.
     */
    public String serialize() {

			String sections[] = new String[4];
			ArrayList raw;

			raw = new ArrayList();
			for (int i = 0; i < primaryFields.length; i++) {
				String value = primaryInputs[i].getText();
				if (value.length() > 0) {
					raw.add(primaryFields[i].name);
					raw.add(value);
				}
			}
			for (int i = 0; i < secondaryFields.length; i++) {
				String value = secondaryInputs[i].getText();
				if (value.length() > 0) {
					raw.add(secondaryFields[i].name);
					raw.add(value);
				}
			}
			sections[0] = Dialogs2.joinTabSeparatedEscaped(raw);

			raw = new ArrayList();
			Object rows[] = tableModel.getRows();
			for (int i = 0; i < rows.length; i++) raw.add(((Entry)rows[i]).serialize());
			sections[1] = Dialogs2.joinTabSeparatedEscaped(raw);

			sections[2] = notesArea.getText();

			sections[3] = (flagBox.isSelected() ? decodeString("") : decodeString(""));
			return Dialogs2.joinTabSeparated(sections);

    }

    /**
     * Null data leaves only the defaults. The result of parseState is ignored, so text with the
     * wrong number of sections also leaves only the defaults.
     */
    public void loadState(String data) {
        clearFields();
        fillDefaults();
        if (data != null) {
            parseState(data);
        }
    }

    /**
     * Three sections are accepted as well as four. When section 3 is missing, the checkbox ends up
     * unchecked.
     */
    private boolean parseState(String data) {

        String deserialize[] = Dialogs2.splitTabs(data);
        if (deserialize.length != 3 && deserialize.length != 4) {
            return false;
        }

        String bits[] = Dialogs2.splitTabs(deserialize[0]);
        HashMap map = new HashMap();
        int i = 0;
        // Stopping at length - 1 drops an unpaired trailing key. A repeated key keeps its last
        // value.
        while (i < (bits.length - 1)) {
            map.put(bits[i], bits[(i + 1)]);
            i += 2;
        }

        String value;

        // A field missing from the map keeps the default that loadState filled in just before this
        // call.
        for (i = 0; i < primaryFields.length; i++) {
            value = (String) map.get(primaryFields[i].name);
            if (value != null) {
                primaryInputs[i].setText(value);
            }
        }
        for (i = 0; i < secondaryFields.length; i++) {
            value = (String) map.get(secondaryFields[i].name);
            if (value != null) {
                secondaryInputs[i].setText(value);
            }
        }

        // Rows are appended. Callers clear the table first through clearFields.
        String entries[] = Dialogs2.splitTabs(deserialize[1]);
        for (i = 0; i < entries.length; i++) {
            Entry e = parseEntry(entries[i]);
            if (e != null) {
                tableModel.addItem(e);
            }
        }

        notesArea.setText(deserialize[2]);
        flagBox.setSelected((deserialize.length > 3 && deserialize[3].equals(decodeString(""))));

        return true;
    }

    /**
     * These package-level static accessors let EntryEditDialog and other classes in the package
     * reach private state.
     */
    static ConfigTable getTable(EntryListDialog dialog) {
        return dialog.table;
    }

    static void refreshButtons(EntryListDialog dialog, Entry entry) {
        dialog.updateButtons(entry);
    }

    static RowTableModel getTableModel(EntryListDialog dialog) {
        return dialog.tableModel;
    }

    /**
     * This uses the same five-key XOR cycle as EntryEditDialog, but with different keys.
     */
    private static String decodeString(String text) {
        char chars[] = text.toCharArray();
        int length = chars.length;
        int key;
        int i = 0;
        while (i < length) {
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

    static {

        // Each field's flags: FLAG_ENTRIES includes it in the brief export, FLAG_NOTES in the full export
        primaryFields = new NamedCount[]{
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.ITEM_NAME),
                new NamedCount(decodeString(""), EntryListDialog.ITEM_NAME)
        };
        // Every secondary field carries both bits, so any non-empty one appears in both brief and
        // full exports.
        secondaryFields = new NamedCount[]{
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES),
                new NamedCount(decodeString(""), EntryListDialog.FLAG_ENTRIES | EntryListDialog.FLAG_NOTES)
        };

    }
}
