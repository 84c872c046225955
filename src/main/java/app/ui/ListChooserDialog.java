/*
 * Presents a modal chooser that lists the open projects, with a second route through open and save
 * file choosers. buildUi lays out a text block built around the current file's path, the project
 * list, a disabled checkbox and a disabled OK button, and attaches a SelectionEnabler to the list.
 * actionPerformed dispatches on decoded command strings: one disposes the dialog, one records the
 * chosen Project and the checkbox state, one runs the open chooser and closes only if fileApproved
 * is set, and one runs the save chooser. Package-level static accessors let other classes reach
 * the list, button, checkbox, current file and approval flag.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A modal dialog to choose an item from the list of open projects, or to pick a file.
 */
public class ListChooserDialog extends CenteredDialog implements ActionListener {

    private DefaultListModel listModel;
    private JList list;
    private JCheckBox checkBox;
    private JButton okButton;
    private File currentFile;
    /**
     * Written only through setFileApproved and read after the open chooser returns; it is never
     * reset here, so a value from an earlier chooser run carries over.
     */
    private boolean fileApproved;
    /**
     * Remains null unless actionPerformed records a selected list entry.
     */
    private Project selectedItem;
    private boolean includeSelected;

    /**
     * Constructor
     * 
     * @param parent the parent frame
     * @param currentFile the default file used in this dialog
     */
    public ListChooserDialog(Frame parent, File currentFile) {
        super(parent);
        buildUi(currentFile);
    }

    /**
     * Constructor with a parent dialog
     * 
     * @param parent the parent dialog
     * @param currentFile the default file used in this dialog
     */
    public ListChooserDialog(Dialog parent, File currentFile) {
        super(parent);
        buildUi(currentFile);
    }

    private void buildUi(File inputFile) {

        this.currentFile = inputFile;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setModal(true);
        Dialogs2.setWindowTranslucent(this, true);

        setTitle(decode(""));

        GBLPanel p = new GBLPanel();
        getContentPane().add(p);

        StringBuffer sb = new StringBuffer();
        sb.append(decode(""));
        // currentFile must be non-null here, since its absolute path is appended to the message.
        sb.append(currentFile.getAbsolutePath());
        sb.append(decode(""));
        sb.append(decode(""));
        sb.append(decode(""));
        sb.append(decode(""));
        WrappedTextPanel l = new WrappedTextPanel(sb.toString());
        p.add(l, 523);

        p.addButtonPanel(decode(""), null, 523, this);

        p.addLabel(decode(""), 523);
        listModel = new DefaultListModel();
        list = new TooltipList(listModel);

        refreshItems();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new SelectionEnabler(this));
        p.add(new ZeroWidthScrollPane(list), 31);

        checkBox = new JCheckBox(decode(""), true);
        checkBox.setEnabled(false);
        p.add(checkBox, 9);

        okButton = p.addButtonPanel(decode(""), null, 523, this).getButton(decode(""));
        okButton.setEnabled(false);

    }

    private void refreshItems() {
        // Clears the model before reloading, so repeated calls do not duplicate entries; when no
        // project is open, a single decoded String is added instead, so the model can hold either
        // Projects or that String.
        listModel.clear();
        List<Project> items = Project.getOpenList();
        for (int i = 0; i < items.size(); i++) {
            listModel.addElement(items.get(i));
        }
        if (items.size() == 0)
            listModel.addElement(decode(""));
    }

    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        if (cmd.equals(decode(""))) {
            dispose();
        } else if (cmd.equals(decode(""))) {
            Object select = list.getSelectedValue();
            // With nothing selected the command is ignored and the dialog stays open.
            if (select == null)
                return;
            selectedItem = (Project) select;
            includeSelected = checkBox.isSelected();
            dispose();
        } else if (cmd.equals(decode(""))) {
            openFileChooser();
            if (fileApproved)
                dispose();
        } else if (cmd.equals(decode(""))) {
            saveFileChooser();
        }
    }

    /**
     * Get the item selected
     * 
     * @return the item selected, or null if the dialog is cancelled.
     */
    public Project getSelectedItem() {
        return selectedItem;
    }

    /**
     * Return true if the checkbox was checked when an item was chosen.
     * 
     * @return true if the checkbox was checked
     */
    public boolean isIncludeSelected() {
        return includeSelected;
    }

    private void openFileChooser() {
        FileOptionsDialog fc = new FileOptionsDialog(0, this);
        fc.initFilterField();

        // Starts in currentFile when it is set, otherwise in the location returned by
        // MainFrame.getCurrentFile2.
        if (currentFile != null)
            fc.setCurrentDirectory(currentFile);
        else
            fc.setCurrentDirectory(MainFrame.getCurrentFile2());

        fc.addActionListener(new OpenFileAction(this, fc));

        fc.getDialog().setModal(true);
        Dialogs2.setWindowTranslucent(fc.getDialog(), true);
        fc.setDialogVisible(true);
        // The chooser's dialog is disposed once setDialogVisible returns, whatever the user chose.
        fc.getDialog().dispose();
    }

    private void saveFileChooser() {
        FileOptionsDialog fc = new FileOptionsDialog(2, this, true);
        fc.initFilterField();

        if (currentFile != null) {
            fc.setCurrentDirectory(currentFile);
            File parent = currentFile.getParentFile();
            String name = currentFile.getName();
            // Replaces everything from the first dot onward with a decoded suffix, or appends the
            // suffix when there is no dot. For data.tar.gz the dot at index 4 leaves data before
            // the suffix, while readme keeps its whole name.
            int ipt = name.indexOf('.');
            if (ipt >= 0)
                name = name.substring(0, ipt) + decode("");
            else
                name += decode("");
            fc.setSelectedFile(new File(parent, name));
        } else
            fc.setCurrentDirectory(MainFrame.getCurrentFile2());

        fc.addActionListener(new ImportFileAction(this, fc));

        fc.getDialog().setModal(true);
        Dialogs2.setWindowTranslucent(fc.getDialog(), true);
        fc.setDialogVisible(true);
        fc.getDialog().dispose();
    }

    /**
     * These static accessors give other classes in the package access to private state without
     * widening the fields' visibility.
     */
    static JList getList(ListChooserDialog md) {
        return md.list;
    }

    static JButton getOkButton(ListChooserDialog md) {
        return md.okButton;
    }

    static JCheckBox getCheckBox(ListChooserDialog md) {
        return md.checkBox;
    }

    static void refreshItemsOf(ListChooserDialog md) {
        md.refreshItems();
    }

    static File getCurrentFile(ListChooserDialog md) {
        return md.currentFile;
    }

    /**
     * Stores the flag and returns the same value it was given.
     */
    static boolean setFileApproved(ListChooserDialog md, boolean fileApproved) {
        md.fileApproved = fileApproved;
        return fileApproved;
    }

    /**
     * Uses the same XOR scheme as the other dialogs' decoders, with its own five values cycling by
     * index mod 5.
     */
    private static String decode(String s) {
        char c[] = s.toCharArray();
        for (int i = 0, len = c.length; i < len; ++i) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ '\145');
                break;
            case 1:
                c[i] = (char) (c[i] ^ '\006');
                break;
            case 2:
                c[i] = (char) (c[i] ^ '\125');
                break;
            case 3:
                c[i] = (char) (c[i] ^ '\037');
                break;
            default:
                c[i] = (char) (c[i] ^ '\125');
                break;
            }
        }
        return new String(c);
    }

}
