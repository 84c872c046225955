/*
 * The panel's value is one text of newline-separated lines: setValue2 turns each non-empty line
 * into a CommandArgument row of the RowTableModel shown in a ConfigTable, and getValue2 joins each
 * row's full text back with newlines. Five buttons edit the rows: add and edit open one ItemDialog
 * that is created on first use and then reused, while remove and the two move buttons change the
 * model directly. updateButtons recomputes which buttons are enabled from the editable flag, the
 * selected item and its row. The static accessors and updateButtonsFor let the selection listener
 * and the item dialog reach the panel's private state.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Edits a list of arguments, one per line of its value, each of which can be
 * switched off; with a header, each entry is a name with a path.
 */
public class MultiLineListPanel extends GBLPanel implements EditableValue, ActionListener {
    private final boolean header;
    private final ConfigTable table;
    private final RowTableModel model;
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton removeButton = new JButton();
    private final JButton upButton = new JButton();
    private final JButton downButton = new JButton();
    private ItemDialog itemDialog;
    /**
     * Only stored here; getLastEntry and setLastEntry let other classes keep a chooser between
     * dialog openings.
     */
    private FileChooser lastEntry;
    private boolean editable = true;

    public MultiLineListPanel(boolean header) {
        this.header = header;
        table = new ConfigTable(header, null);
        model = (RowTableModel) table.getModel();
        table.getSelectionModel().addListSelectionListener(new ListChangeListener(this));
        add(new JScrollPane(table), 542, 1);
        JButton[] buttons = { addButton, editButton, removeButton, upButton, downButton };
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].addActionListener(this);
            add(buttons[i], i == buttons.length - 1 ? 16385 : 16384);
        }
        finish();
        // Passing null starts edit, remove and both move buttons disabled, so only add follows the
        // editable flag.
        updateButtons(null);
    }

    public void setValue2(Object value) {
        model.clearRows();
        String[] lines = Dialogs2.splitOnNewlines((String) value);
        for (int i = 0; i < lines.length; i++) {
            // Blank lines yield no row, so reading the value back drops them.
            if (lines[i].length() > 0)
                model.addItem(new CommandArgument(this, lines[i]));
        }
        updateButtons(null);
    }

    public Object getValue2() {
        StringBuffer buffer = new StringBuffer();
        Object[] rows = model.getRows();
        for (int i = 0; i < rows.length; i++) {
            // The newline goes before every row except the first, so no trailing newline is
            // written and an empty table gives an empty string.
            if (i > 0)
                buffer.append('\n');
            buffer.append(((CommandArgument) rows[i]).getFullText());
        }
        return buffer.toString();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        table.setEnabled(editable);
        // Reapplies the button states with the current selection; since every button needs
        // editable, turning editing off disables all of them.
        updateButtons((CommandArgument) table.getSelectedItem());
    }

    private void updateButtons(CommandArgument selected) {
        int row = table.getSelectedRow();
        addButton.setEnabled(editable);
        editButton.setEnabled(editable && selected != null);
        removeButton.setEnabled(editable && selected != null);
        // Up needs a row above and down a row below; e.g. with 3 rows and row 2 selected, only up,
        // edit and remove are enabled.
        upButton.setEnabled(editable && selected != null && row > 0);
        downButton.setEnabled(editable && selected != null && row < model.getRowCount() - 1);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        int row = table.getSelectedRow();
        if (source == addButton) {
            // Add works without a selection and passes no item and row -1 to the dialog.
            showItemDialog(null, -1);
        } else if (row < 0) {
            return;
        } else if (source == editButton) {
            showItemDialog((CommandArgument) model.getItem(row), row);
        } else if (source == removeButton) {
            model.removeRow(row);
            updateButtons(null);
        } else if (source == upButton && row > 0) {
            model.moveRow(row, row - 1);
            // The selection moves with the row, so repeated clicks keep moving the same entry.
            table.getSelectionModel().setSelectionInterval(row - 1, row - 1);
        } else if (source == downButton && row < model.getRowCount() - 1) {
            model.moveRow(row, row + 2);
            table.getSelectionModel().setSelectionInterval(row + 1, row + 1);
        }
    }

    private void showItemDialog(CommandArgument item, int row) {
        // Its owner is the nearest Dialog that contains the panel, or null when there is none.
        if (itemDialog == null)
            itemDialog = new ItemDialog(this, (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, this));
        itemDialog.setItem(item, row);
        itemDialog.setLocationRelativeTo(this);
        itemDialog.setVisible(true);
    }

    static boolean hasHeader(MultiLineListPanel panel) {
        return panel.header;
    }

    static RowTableModel getModel(MultiLineListPanel panel) {
        return panel.model;
    }

    static ConfigTable getTable(MultiLineListPanel panel) {
        return panel.table;
    }

    static FileChooser getLastEntry(MultiLineListPanel panel) {
        return panel.lastEntry;
    }

    static FileChooser setLastEntry(MultiLineListPanel panel, FileChooser chooser) {
        return panel.lastEntry = chooser;
    }

    static void updateButtonsFor(MultiLineListPanel panel, CommandArgument selected) {
        panel.updateButtons(selected);
    }
}
