/*
 * A modal editor for one entry, a label plus a path, in the list of a ListEditorDialog. The
 * parent's FileChooserLauncher settings choose the mode: mode 0 checks the path as a URL and
 * stores it behind a numeric type prefix taken from the check box, and mode 2 requires a
 * directory. showItem or showValues fill the fields before showing. actionPerformed validates the
 * input, rejects a label used by another entry, then updates the edited item or appends a new one
 * to the parent's model. A browse action opens a FileChooser, built on first use, whose actions go
 * to ApproveActionHandler.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

class EntryEditorDialog extends CenteredDialog implements ActionListener {
    
    public JTextField nameField;
    public JTextField pathField;
    public JCheckBox typeCheckBox;
    
    /**
     * Built and configured on the first browse action, then reused by every later one.
     */
    private FileChooser chooser;
    
    /**
     * The entry being edited, or null when approving should append a new entry. It is skipped by
     * reference in the duplicate-label check.
     */
    public FileFilterEntry item;
    
    private final ListEditorDialog parentDialog;
    
    // =========
    // constructor
    // =========
    
    // Mode 0 edits URL entries, mode 2 edits directory entries.
    public EntryEditorDialog(ListEditorDialog parentDialog) {
        // Modal and owned by the list dialog, so the list stays blocked while an entry is edited.
        super(parentDialog, true);
        this.parentDialog = parentDialog;
        
        GBLPanel panel;
        
        getContentPane().add(panel = new GBLPanel());
        
        panel.addLabel(
            FileChooserLauncher.approveTextOf(ListEditorDialog.getSettings(parentDialog))+
            decode(""),
            34305);
        
        panel.add(nameField = new JTextField(30),
            3);
        
        panel.addLabel(
            FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) == 0
            ? decode("")
            : decode(""),
            34305);
        
        panel.add(pathField = new NarrowTextField(this),
            290);
        
        panel.addButton(decode(""),
            129, this);
        
        // The check box is always created but added to the layout only in mode 0. showItem and
        // showValues can therefore set it in every mode.
        typeCheckBox = new JCheckBox(
            decode(""));
        
        if (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) == 0) {
            panel.add(typeCheckBox,
                32769);
        }
        
        panel.addButtonPanel(
            decode(""),
            decode(""),
            515, this);
        
        panel.finish();
    }
    
    // =========
    // showItem, showValues
    // =========
    
    public void showItem(FileFilterEntry item) {
        setTitle(
            decode("")+
            FileChooserLauncher.titleOf(ListEditorDialog.getSettings(parentDialog)));
        this.item = item;
        
        nameField.setText(item == null ? "" : item.label);
        
        String pathText = "";
        // Type 1 is the default when there is no numeric prefix, which leaves the check box
        // selected.
        int type = 0x1;
        
        if (item != null) {
            pathText = item.value;
            int index = 0;
            
            // The loop finds the run of leading decimal digits. For example, "2abc" gives index 1,
            // type 2 and path "abc"; since bit 0x1 is clear, the box is unchecked. A digit run
            // beyond int range makes Integer.parseInt throw NumberFormatException.
            for (int len=pathText.length(); index<len; ++index) {
                final char ch = pathText.charAt(index);
                        
                if (ch < '0' || ch > '9') {
                    break;
                }
            }
            
            if (index > 0) {
                type = Integer.parseInt(
                    pathText.substring(0, index));
                pathText = pathText.substring(index);
            }
        }
                
        pathField.setText(pathText);
        typeCheckBox.setSelected((type & 0x1) != 0);
        
        pack();
    }
    
    public void showValues(String label, String path) {
        setTitle(
            decode("")+
            FileChooserLauncher.titleOf(ListEditorDialog.getSettings(parentDialog)));
        
        // A null item makes the next approve append a new entry instead of changing an existing
        // one.
        item = null;
        nameField.setText(label);
        pathField.setText(path);
        typeCheckBox.setSelected(true);
        pack();
    }
    
    // =========
    // actionPerformed
    // =========
    
    @Override
    public void actionPerformed(ActionEvent e) {
        final String action = e.getActionCommand();
        
        if (action.equals(decode(""))) {
            // The approve branch checks in order: a non-empty label, a non-empty path, the
            // mode-specific path check, and a unique label. Only then does it encode and store.
            // Each failure shows a message and leaves the dialog open.
            String label = nameField.getText();
            
            if (label.length() == 0) {
                Dialogs2.showMessageIn(this,
                    FileChooserLauncher.approveTextOf(ListEditorDialog.getSettings(parentDialog))+
                    decode(""));
                return;
            }
            
            
            String path = pathField.getText();
            
            if (path.length() == 0) {
                Dialogs2.showMessageIn(this,
                    (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) == 0
                        ? decode("")
                        : decode(""))
                    +decode(""));
                return;
            }
            
            if (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) == 0) {
                URL url = null;
                
                try {
                    // In mode 0 the text must parse as a java.net.URL. The stored path is
                    // url.toString(), and a parse failure shows the exception message.
                    url = new URL(path);
                } catch (MalformedURLException ex) {
                    Dialogs2.showMessage(
                        decode("")+
                        ex.getMessage());
                    return;
                }
                
                path = url.toString();
            }
            
            if (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) == 2) {
                final File file = new File(path);
                
                // In mode 2 the path must pass Dialogs2.isDirectorySafe. One message is shown when
                // the file does not exist, another otherwise.
                if (!Dialogs2.isDirectorySafe(file)) {
                    if (!file.exists()) {
                        Dialogs2.showMessage(
                            ""+
                            path+
                            decode(""));
                        return;
                    }
                    Dialogs2.showMessage(
                        ""+
                        path+
                        decode(""));
                    return;
                }
            }
            
            // Labels are compared case-sensitively with equals. The entry being edited is skipped
            // by reference, so saving it again under its own label is accepted.
            for (int i=0, len=ListEditorDialog.getModel(parentDialog).getSize(); i<len; ++i) {
                final FileFilterEntry listEntry = (FileFilterEntry)ListEditorDialog.getModel(parentDialog).get(i);
                
                if (listEntry != item) {
                    if (listEntry.label.equals(label)) {
                        Dialogs2.showMessage(
                            decode("")+
                            label+
                            decode("")+
                            decode(""));
                        return;
                    }
                }
            }
            
            if (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) == 0) {
                // Mode 0 stores the type as a decimal prefix: a selected box gives 1, otherwise 2.
                // For example, "abc" becomes "1abc", the same prefix that showItem strips off.
                int type = 0x2;
                
                if (typeCheckBox.isSelected()) {
                    type = 0x1;
                }
                
                path = String.valueOf(type)+path;
            }
            
            if (item == null) {
                final FileFilterEntry listEntry = new FileFilterEntry(label, path);
                ListEditorDialog.getModel(parentDialog).addElement(listEntry);
            } else {
                // The entry is changed in place without a model event, so the list is repainted to
                // show the new text.
                item.label = label;
                item.value = path;
                ListEditorDialog.getList(parentDialog).repaint();
            }
            
            // When the list dialog is not showing, as when showEditor is called while it is
            // hidden, the parent's list is written to the settings right away.
            if (!parentDialog.isVisible()) {
                ListEditorDialog.saveFrom(parentDialog);
            }
            
            setVisible(false);
            return;
        }
        
        if (action.equals(decode(""))) {
            setVisible(false);
            return;
        }
        
        if (action.equals(decode(""))) {
            if (chooser == null) {
                chooser = new FileChooser(6, this,
                (FileChooserLauncher.cancelTextOf(ListEditorDialog.getSettings(parentDialog))), 0x0, null);
                
                // Outside mode 2 an ExtensionListFilter is added and selected. In mode 2 the
                // chooser is switched to directories only.
                if (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) != 2) {
                    final ExtensionListFilter filter
                            = new ExtensionListFilter(decode(""));
                    
                    chooser.addChoosableFileFilter(filter);
                    chooser.setFileFilter(filter);
                }
                
                chooser.setDialogTitle(
                    decode("")+
                    FileChooserLauncher.cancelTextOf(ListEditorDialog.getSettings(parentDialog)));
                
                chooser.getDialog().setModal(true);
                Dialogs2.ensureVisibleAndFront(chooser.getDialog(), true);
                
                chooser.setCurrentDirectory(MainFrame.getCurrentFile2());
                
                if (FileChooserLauncher.modeOf(ListEditorDialog.getSettings(parentDialog)) == 2) {
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                }
                
                chooser.addActionListener(new ApproveActionHandler(this));
            }
            
            chooser.setDialogVisible(true);
            return;
        }
    }
    
    
    /**
     * Package-level static accessors that let other classes in app.ui read this dialog's private
     * fields.
     */
    static FileChooser getChooser(EntryEditorDialog x) { return x.chooser; }
    
    static ListEditorDialog getParentDialog(EntryEditorDialog x) { return x.parentDialog; }
    
    // =========
    // decoding utility
    // =========
    
    private static String decode(String str) {
        
        // Each character is XORed with a five-entry key chosen by index modulo 5. Applying the
        // same function twice gives back the input.
        char[] charArr = str.toCharArray();
        
        final int length = charArr.length;
        
        for (int i = 0; i < length; ++i) {
            
            final int[] codeArr = { 83, 61, 87, 62, 107 };
            
            final int code = codeArr[i%codeArr.length];
            
            charArr[i] ^= code;
        }
        
        return new String(charArr);
    }
}
