/*
 * Edits the list of FileFilterEntry objects held in a FileChooserLauncher. buildUi copies the
 * settings' entries into a DefaultListModel shown in a single-selection list. Button actions add,
 * edit, delete or sort model entries, and adding and editing go through one shared
 * EntryEditorDialog. The settings change only in saveList, run by the approve action before
 * dispose, or by the editor while this dialog is hidden. dispose clears the settings' reference to
 * this dialog.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListEditorDialog extends CenteredDialog implements ActionListener {
    
    private JList list;
    private DefaultListModel model;
    
    private GBLPanel.ButtonBox buttons;
    
    /**
     * Created by the first add or edit action and shared by every later one.
     */
    private EntryEditorDialog editor;
    
    private final FileChooserLauncher settings;
    
    // =========
    // constructors
    // =========
    
    public ListEditorDialog(FileChooserLauncher settings, Frame parentFrame) {
        super(parentFrame);
        this.settings = settings;
        buildUi();
    }
    
    public ListEditorDialog(FileChooserLauncher settings, Dialog parentDialog) {
        super(parentDialog);
        this.settings = settings;
        buildUi();
    }
    
    // =========
    // buildUi
    // =========
    
    public void buildUi() {
        // With DISPOSE_ON_CLOSE, closing the window reaches the overridden dispose and clears the
        // settings' dialog reference.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        addWindowListener(
            new WindowCloseHandler(this));
        
        // The title is the settings title with a trailing 's'.
        setTitle(FileChooserLauncher.titleOf(settings)+'s');
                
        GBLPanel panel;
        
        getContentPane().add(panel = new GBLPanel());
        
        list = new ModelReorderList(this);
        
        list.setModel(model = new DefaultListModel());
        
        // The model holds the same entry objects as the settings list. An in-place edit therefore
        // changes the settings' object too, even before saveList runs.
        for (int i=0; i<FileChooserLauncher.entriesOf(settings).size(); i++) {
            model.addElement(FileChooserLauncher.entriesOf(settings).get(i));
        }
        
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        list.addListSelectionListener(
            new SelectionChangeHandler(this));
        
        panel.add(new JScrollPane(list), 542, 3);
                
        buttons = panel.addButtonBox(decode(""), 1, this, 16401);
        
        panel.addButtonPanel(
            decode(""),
            decode(""),
            515, this);
        
        panel.finish();
        pack();
        // Starts as if nothing were selected.
        updateButtons(false);
    }
    
    private void updateButtons(boolean selected) {
        // Every box button follows the selection state, then two of them are forced back on
        // whatever the selection is.
        buttons.setButtonsEnabled(selected);
        
        buttons.getButton(
            decode("")).setEnabled(true);
        
        buttons.getButton(
            decode("")).setEnabled(true);
    }
    
    // =========
    // actionPerformed
    // =========
    
    @Override
    public void actionPerformed(ActionEvent e) {
        final String action = e.getActionCommand();
        
        if (action.equals(decode(""))) {
            // The list is written to the settings before disposal.
            saveList();
            dispose();
            return;
        }
        
        if (action.equals(decode(""))) {
            showEditor(null, null, null);
            return;
        }
        
        if (action.equals(decode(""))) {
            final int index = list.getSelectedIndex();
            
            if (editor == null) {
                editor = new EntryEditorDialog(this);
            }
            
            editor.showItem((FileFilterEntry)model.getElementAt(index));
            editor.setLocationRelativeTo(this);
            editor.setVisible(true);
            return;
        }
        
        if (action.equals(decode(""))) {
            final int index = list.getSelectedIndex();
            
            final int option = Dialogs2.showChoiceDialog(this,
                decode("")+
                model.getElementAt(index)
                +decode(""),
                decode(""),
                decode(""),
                decode(""));
            
            // Only choice 0 removes the entry; any other result leaves the model unchanged.
            if (option != 0) {
                return;
            }
            
            model.remove(index);
            return;
        }
        
        if (action.equals(decode(""))) {
            // Arrays.sort on Object[] uses natural ordering, so the entries must be Comparable
            // when there are two or more. The model is then cleared and refilled in sorted order.
            final Object[] elements = model.toArray();
            Arrays.sort(elements);
            model.removeAllElements();
            
            for (int i=0; i<elements.length; i++) {
                model.addElement(elements[i]);
            }
            
            return;
        }
    }
    
    public void showEditor(Component relto, String label, String value) {
        if (editor == null) {
            editor = new EntryEditorDialog(this);
        }
        
        editor.showValues(label, value);
        
        // A given relto is used only while this list dialog is hidden. When the list is showing,
        // the editor is placed over the list instead.
        if (relto != null && !isVisible()) {
            editor.setLocationRelativeTo(relto);
        } else {
            editor.setLocationRelativeTo(this);
        }
        
        editor.setVisible(true);
    }
    
    private void saveList() {
        // The list is compared by size and element identity. When both match, the settings list is
        // left alone, since in-place edits already share the objects. Otherwise it is cleared and
        // refilled from the model. Listeners are notified in both cases.
        boolean equal = FileChooserLauncher.entriesOf(settings).size() == model.getSize();
        
        if (equal) {
            for (int i=0; i<model.getSize(); ++i) {
                if (FileChooserLauncher.entriesOf(settings).get(i) != model.get(i)) {
                    equal = false;
                }
            }
        }
        
        if (!equal) {
            FileChooserLauncher.entriesOf(settings).clear();
            
            for (int i=0; i<model.getSize(); ++i) {
                FileChooserLauncher.entriesOf(settings).add(model.get(i));
            }
        }
        
        FileChooserLauncher.notifyListenersOf(settings);
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // After disposal the settings no longer refer to this dialog.
        FileChooserLauncher.setDialogOf(settings, null);
    }
    /**
     * Package-level static accessors that expose private state and saveList to other classes in
     * app.ui.
     */
    static void saveFrom(ListEditorDialog x) { x.saveList(); }
    static JList getList(ListEditorDialog x) { return x.list; }
    static void updateButtonsOf(ListEditorDialog x, boolean selected) { x.updateButtons(selected); }
    static FileChooserLauncher getSettings(ListEditorDialog x) { return x.settings; }
    static DefaultListModel getModel(ListEditorDialog x) { return x.model; }
    
    // =========
    // decoding utility
    // =========
    
    private static String decode(String str) {
        
        // Each character is XORed with a five-entry key chosen by index modulo 5. Applying it
        // twice gives back the input.
        char[] charArr = str.toCharArray();
        
        final int length = charArr.length;
        
        for (int i = 0; i < length; ++i) {
            
            final int[] codeArr = { 38, 39, 105, 92, 74 };
            
            final int code = codeArr[i%codeArr.length];
            
            charArr[i] ^= code;
        }
        
        return new String(charArr);
    }
}
