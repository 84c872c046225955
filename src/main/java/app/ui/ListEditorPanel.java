package app.ui;

import flgl.gui_util.GBLPanel;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 The records of one profile in the options dialog. Picking one makes its name the profile's record
 (column 52), a double click shows it; the list follows the name when it changes and is filled again when the
 records change.
 **/
class ListEditorPanel extends GBLPanel implements ProgressCallback {
    JList list;
    private final DefaultListModel model;
    private final OptionsDialog owner;
    private final int profile;
    /**
     * Set while the list is changed from code, so selection events then do not write back into the
     * profile.
     */
    private boolean syncing;

    ListEditorPanel(OptionsDialog owner, int profile) {
        this.owner = owner;
        this.profile = profile;
        list = new JList(model = new DefaultListModel());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new SelectionListener3(this));
        list.addMouseListener(new RecordOpener(this));
        add(new JScrollPane(list), 542, 3);
        finish();
        // Listens to the settings; only an update of this profile reloads the list.
        OptionsDialog.getSettings(owner).addListener(this);
        // Fills the list and selects the current name once at creation.
        syncSelection(true);
    }

    /**
     Takes the picked record into the profile's own value.
     @param index The selected list index, or -1.
     **/
    void updateButtons(int index) {
        // Ignored during syncSelection, and when the selection is cleared.
        if (syncing || index < 0) {
            return;
        }
        // Column 52 of the profile holds the record name. The check box is cleared and the picked
        // name becomes its unselected value.
        CheckBoxEditor editor = owner.gridControls[profile][52];
        editor.setSelected(false);
        editor.setUnselectedValue(model.getElementAt(index).toString());
    }

    /**
     Shows the record at the list index in a record dialog.
     **/
    void openRecord(int index) {
        RecordDialog dialog = new RecordDialog(owner, (JFrame) owner.getOwner(), profile, (Token) model.getElementAt(index), false);
        dialog.setVisible(true);
    }

    /**
     Selects the record that the profile's name field shows.
     @param reload <code>true</code> to read the profile's records into the list first.
     **/
    void syncSelection(boolean reload) {
        syncing = true;
        if (reload) {
            Settings.fillListModel(profile, model);
        }
        // The name editor's value is a String.
        String name = (String) ((EditableValue) owner.gridControls[profile][52].getEditorComponent()).getValue2();
        // Found by equality with a Token made from the name; an unknown name clears the selection.
        int index = model.indexOf(new Token(name));
        if (index < 0) {
            list.clearSelection();
        } else {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
        syncing = false;
    }

    public void onStart() {
        // Start and stop only reselect; the records are not read again.
        syncSelection(false);
    }

    public void onStop() {
        syncSelection(false);
    }

    public void onUpdate(int index, String oldText, String newText) {
        if (index == profile) {
            syncSelection(true);
        }
    }
}
