/*
 * Builds a file chooser that sits in its own dialog, with a tray of buttons beside the file list,
 * an optional filter combo box and custom extension filter, a read-only path field and an optional
 * status label. The constructor finds the nearest owning window, builds the dialog, installs the
 * tray as the accessory and fills the content pane. initFilterField adds the editable filter field
 * afterwards, and actionPerformed depends on it having run. Overrides of the directory, selection
 * and filter methods keep the path field and filter box in step with the chooser. The
 * settingSelection and addingFilter flags stop these overrides from acting on calls they make
 * themselves.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * The chooser handles action events from its own tray controls and filter field. The kind passed
 * to the constructor is kept in dialogType, while the superclass is put in custom mode.
 */
public class FileChooser extends JFileChooser implements ActionListener {

    /**
     * Chooser kinds passed to the constructor and returned by getChooserType. Each kind selects
     * the title and the approve-button text, mnemonic and tooltip. SAVE_DIALOG and CUSTOM_DIALOG
     * also get the filter combo box.
     */
    public static final int OPEN_DIALOG = 0;
    public static final int SAVE_DIALOG = 1;
    public static final int CUSTOM_DIALOG = 2;
    public static final int ACTION_DIALOG = 3;
    public static final int PRINT_DIALOG = 4;
    public static final int FOLDER_DIALOG = 5;
    public static final int CLOSE_DIALOG = 6;
    public static final int IMPORT_DIALOG = 7;
    public static final int EXPORT_DIALOG = 8;

    /**
     * Bit flags OR-ed into optionFlags. FLAG_SHOW_FILTER adds a second tray toggle,
     * FLAG_SHOW_STATUS adds the status label and a mouse motion listener, and FLAG_SHOW_BUTTON
     * adds an extra tray button and changes the filler's constraint. For example, 1 | 2 = 3 gives
     * the toggle and the status label but no extra button.
     */
    public static final int FLAG_SHOW_FILTER = 1;
    public static final int FLAG_SHOW_STATUS = 2;
    public static final int FLAG_SHOW_BUTTON = 4;

    /**
     * The tray built in the constructor; initFilterField appends more controls to it through
     * getPanel.
     */
    GBLPanel panel;
    /**
     * True when walking up from the given component found no Frame or Dialog; read through
     * isParentless.
     */
    private boolean parentless;
    /**
     * Set only while fitAccessory repacks the dialog, so code that reads isResizing can tell those
     * layout passes apart from user resizes.
     */
    private boolean resizing;
    /**
     * Changed only by one of the tray toggles; nothing in this class reads it except isShowHidden.
     */
    private boolean showHidden = false;
    /**
     * Zero insets shared by every tray button, so the icons sit without padding.
     */
    protected static Insets buttonMargin = new Insets(0,0,0,0);
    private int dialogType;
    private JDialog dialog;
    private JComboBox filterCombo;
    private JTextField pathField;
    private JLabel statusLabel;
    /**
     * Milliseconds from System.currentTimeMillis at the last setStatus call; other code can read
     * or overwrite it through the static accessors.
     */
    private long lastStatusTime;
    /**
     * True only while super.setSelectedFile runs, so any getSelectedFile call made during it
     * returns the superclass value without an added extension.
     */
    private boolean settingSelection;
    /**
     * While set, setFileFilter returns at once, so adding a filter through addFilter neither makes
     * it current through this class nor refills the filter box.
     */
    private boolean addingFilter;
    /**
     * When non-null, the filter box holds only this name, and populateFilterBox leaves the box
     * untouched.
     */
    private String filterName;
    /**
     * Created empty by initFilterField; actionPerformed replaces its spec with the filter field's
     * text.
     */
    private ExtensionListFilter customFilter;
    /**
     * Decided once when the class loads; updateUI uses it to choose whether text fields may be
     * narrowed.
     */
    private static boolean compactLayout;
    private Object userData;

    static {
        // Runs once at class load, so the layout choice reflects the main window at that moment,
        // and later window changes don't reach updateUI.
        if (MainFrame.getInstance2().getWindowWidth() == 4 && MainFrame.getInstance2().getWindowHeight() < 2)
            compactLayout = true;
    }

    /**
     * The equality check compares the directory as given, before canonicalizing, so a different
     * spelling of the current directory still goes through the full change.
     */
    @Override
    public void setCurrentDirectory(File dir) {
        // Don't change anything if we're setting to the same location
        File curDir = getCurrentDirectory();
        if (curDir != null) {
            if (curDir.equals(dir))
                return;
        }

        // Before we change directories, remember the file name typed so far
        String selection = null;
        FileChooserUI ui = getUI();
        if (ui != null && ui instanceof BasicFileChooserUI) {
            BasicFileChooserUI basicUI = (BasicFileChooserUI)ui;
            selection = basicUI.getFileName();
            // An empty typed name counts as no name, so nothing is reselected in the new
            // directory.
            if (selection != null && selection.length() == 0)
                selection = null;
        }
        // Use the canonical path to avoid odd paths with .. or symlinks.
        try {
            // If canonicalizing fails, the original File is kept and the change goes ahead with
            // it.
            if (dir != null)
                dir = dir.getCanonicalFile();
        }
        catch (IOException ioe) {
            // ignore failures
        }
        try {
            // Set the current directory
            super.setCurrentDirectory(dir);

            // If a name was typed before, it has no quote char in it,
            // and the name field is now empty, select that name in the
            // new directory.
            if (selection != null && selection.indexOf('\"') == -1) {
                // The cast holds because selection is only non-null when the UI was a
                // BasicFileChooserUI. The name is reselected only if the superclass left the field
                // empty, and setSelectedFile may still drop it if its kind doesn't fit the
                // selection mode.
                String testString = ((BasicFileChooserUI)ui).getFileName();
                if (testString == null || testString.length() == 0)
                    setSelectedFile(new File(dir, selection));
            }
        }
        catch (NullPointerException npe) {
            // Fall back to the root of the directory's hierarchy
            File myDir = new File(System.getProperty(decodeString("")));
            // Climbs getParentFile until it returns null, which leaves the top of the path. For
            // example, /home/user becomes /home and then /.
            File myParent = null;
            while (null != (myParent = myDir.getParentFile())) {
                myDir = myParent;
            }
            super.setCurrentDirectory(myDir);
        }
        // pathField is still null during the constructor's own setCurrentDirectory call, because
        // the field is created later, so this guard skips the update there.
        if (pathField != null)
            updatePathField();
    }

    /**
     * Ignores null and any file whose kind doesn't fit the selection mode. For example, a
     * directory in files-only mode leaves the previous selection in place.
     */
    @Override
    public void setSelectedFile(File file) {
        if (file == null)
            return;
        // Only accept files that match the current selection mode.
        if ( (Dialogs2.isDirectorySafe(file) && this.isDirectorySelectionEnabled())
            || (!Dialogs2.isDirectorySafe(file) && this.isFileSelectionEnabled()) ) {
            settingSelection = true;
            super.setSelectedFile(file);
            settingSelection = false;
        }
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    /**
     * Dispatches first on the type of the event source, then on its action command. The filter
     * text field applies its text as the custom filter's spec. Toggles switch file hiding or
     * showHidden. Plain buttons rescan, jump to the main frame's current file, or re-fire an
     * action event from the chooser.
     */
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        Object target = evt.getSource();
        if (target instanceof JTextField) {
            // customFilter exists only after initFilterField, which is also where this field gets
            // this chooser as its listener. The text is passed to setSpec unchanged.
            customFilter.setSpec(((JTextField)target).getText());
            setFileFilter(customFilter);
            rescanCurrentDirectory();
            repaint();
        }
        else if (target instanceof JToggleButton) {
            JToggleButton button = (JToggleButton)evt.getSource();
            boolean state = button.isSelected();
            if (cmd.equals(decodeString(""))) {
                // Inverted: a pressed toggle turns hiding off, so hidden files appear.
                this.setFileHidingEnabled(!state);
            }
            else if (cmd.equals(decodeString(""))) {
                showHidden = state;
            }
        }
        else if (target instanceof JButton) {
            if (cmd.equals(decodeString("")))
                rescanCurrentDirectory();
            else if (cmd.equals(decodeString(""))) {
                // Goes through the overridden setCurrentDirectory, so the typed name and the path
                // field are handled as for any other directory change.
                setCurrentDirectory(MainFrame.getCurrentFile2());
            }
            else if (cmd.equals(decodeString(""))) {
                // Notifies the chooser's own action listeners with the given command, as the
                // approve and cancel buttons do.
                fireActionPerformed(decodeString(""));
            }
        }
    }

    /**
     * Uses no option flags: no second toggle, no status label and no extra button.
     */
    public FileChooser(int dialogType, Component parent, String dialogTitle) {
        this(dialogType, parent, dialogTitle, 0);
    }

    /**
     * Passes no fixed filter name, so the filter box follows whatever filter becomes current.
     */
    public FileChooser(int dialogType, Component parent, String dialogTitle, int optionFlags) {
        this(dialogType, parent, dialogTitle, optionFlags, null);
    }

    /**
     * Order matters here. The superclass mode and the starting directory are set before the dialog
     * exists. The tray is built before it becomes the accessory. The path field is created after
     * the early setCurrentDirectory call, so that call skips updating it.
     */
    public FileChooser(int dialogType, Component parent, String dialogTitle, int optionFlags, String filterID) {
        JTextField editPathField;
        JButton button;
        // Walks up the containment tree to the nearest window that can own the dialog. If none is
        // found, parent ends up null.
        while (parent != null && !(parent instanceof Frame) && !(parent instanceof Dialog))
            parent = parent.getParent();
        parentless = (parent == null);

        filterName = filterID;

        boolean showFilter = ((optionFlags & FLAG_SHOW_FILTER) != 0);
        // sideTray is fixed to true, so only the first value of each conditional constraint below
        // is used.
        final boolean sideTray = true;

        this.dialogType = dialogType;
        // Custom mode makes the superclass use the approve text, mnemonic and tooltip set below.
        // The requested kind stays in dialogType.
        setDialogType(JFileChooser.CUSTOM_DIALOG);
        // Hiding starts enabled; the tray toggle that controls it is created unpressed to match.
        setFileHidingEnabled(true);

        String initialPath = System.getProperty(decodeString(""));
        setCurrentDirectory(new File(initialPath));

        String title = null;
        // Most kinds put a fixed string before dialogTitle, and SAVE_DIALOG also adds one after
        // it. PRINT_DIALOG, FOLDER_DIALOG and IMPORT_DIALOG ignore dialogTitle. An unlisted kind
        // leaves title null and the approve settings at their defaults.
        switch (dialogType) {
            case OPEN_DIALOG:
                title = decodeString("") + dialogTitle;
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('O');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case CLOSE_DIALOG:
                title = decodeString("") + dialogTitle;
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('C');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case SAVE_DIALOG:
                title = decodeString("") + dialogTitle + decodeString("");
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('S');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case CUSTOM_DIALOG:
                title = decodeString("") + dialogTitle;
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('r');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case ACTION_DIALOG:
                title = decodeString("") + dialogTitle + "";
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('A');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case EXPORT_DIALOG:
                title = decodeString("") + dialogTitle + "";
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('I');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case PRINT_DIALOG:
                title = decodeString("");
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('T');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case FOLDER_DIALOG:
                title = decodeString("");
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('G');
                setApproveButtonToolTipText(decodeString(""));
                break;

            case IMPORT_DIALOG:
                title = decodeString("");
                setApproveButtonText(decodeString(""));
                setApproveButtonMnemonic('S');
                setApproveButtonToolTipText(decodeString(""));
                break;
        }
        // After the walk above, parent is null, a Frame or a Dialog, so exactly one cast applies.
        // A null parent takes the Frame branch.
        if (parent == null || parent instanceof Frame)
            dialog = new ChooserDialog(this, (Frame)parent, title, false);
        else
            dialog = new ChooserDialog(this, (Dialog)parent, title, false);

        // The tray holds a toggle, an optional second toggle, a refresh button and one more
        // button. These are followed by a filler, an optional extra button and, for the save and
        // custom kinds, the filter combo box.
        GBLPanel controls = new GBLPanel();

        JToggleButton showHiddenToggle = new JToggleButton(ButtonIcons.load(decodeString("")), false);
        showHiddenToggle.setActionCommand(decodeString(""));
        showHiddenToggle.setToolTipText(decodeString(""));
        showHiddenToggle.setMargin(buttonMargin);
        showHiddenToggle.addActionListener(this);
        int gridwx = (sideTray ? 1024 : 0);
        controls.add(showHiddenToggle, sideTray ? 1304 : 25);
        if (showFilter) {
            JToggleButton showFilterToggle = new JToggleButton(ButtonIcons.load(decodeString("")), false);
            showFilterToggle.setActionCommand(decodeString(""));
            showFilterToggle.setToolTipText(decodeString(""));
            showFilterToggle.setMargin(buttonMargin);
            showFilterToggle.addActionListener(this);
            controls.add(showFilterToggle, sideTray ? 1432 : 1049);
        }
        JButton refreshButton = new JButton(ButtonIcons.load(decodeString("")));
        refreshButton.setToolTipText(decodeString(""));
        refreshButton.setActionCommand(decodeString(""));
        refreshButton.addActionListener(this);
        refreshButton.setMargin(buttonMargin);
        controls.add(refreshButton, sideTray ? 1432 : 25);
        button = new JButton(ButtonIcons.load(decodeString("")));
        button.setToolTipText(decodeString(""));
        button.setActionCommand(decodeString(""));
        button.addActionListener(this);
        button.setMargin(buttonMargin);
        controls.add(button, sideTray ? 1176 : 25);

        if (sideTray) {
            // The filler's constraint depends on whether the extra button follows it.
            int gridwy = ((optionFlags & FLAG_SHOW_BUTTON) != 0 ? 0 : 1);
            controls.add(new JPanel(false), gridwy | 0x20 | 0x10 | 0x80);
            if ((optionFlags & FLAG_SHOW_BUTTON) != 0)
                controls.addButton(decodeString(""), 1049, this);
        }
        // Other kinds leave filterCombo null, which getSelectedFile and populateFilterBox check
        // for.
        if (dialogType == SAVE_DIALOG || dialogType == CUSTOM_DIALOG) {
            controls.addLabel(decodeString(""), 34329);
            filterCombo = new EditableAwareComboBox();
            // With a fixed name the combo shows just that name. With null it stays empty until
            // populateFilterBox fills it on the next setFileFilter.
            setFilterName(filterName);
            controls.add(filterCombo, 32793);
        }
        panel = controls;
        // The tray sits in a scroll pane with no horizontal bar, and that scroll pane becomes the
        // accessory that fitAccessory later measures.
        BorderlessScrollPane scroller = new BorderlessScrollPane(this, controls);
        scroller.setBorder(null);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setAccessory(scroller);

        Container content = dialog.getContentPane();
        content.setLayout(new BorderLayout());
        content.add(this, decodeString(""));

        // Read-only field showing the current directory
        editPathField = new ClippedTextField(this);
        pathField = editPathField;
        // The field is read-only and filled at once, because the earlier setCurrentDirectory call
        // ran before it existed.
        pathField.setToolTipText("");
        pathField.setEditable(false);
        updatePathField();
        pathField.setBorder(BorderFactory.createLoweredBevelBorder());
        content.add(pathField, decodeString(""));

        // The status label starts with a single space. The mouse motion listener receives this
        // chooser, which gives it access to the status accessors below.
        if ((optionFlags & FLAG_SHOW_STATUS) != 0) {
            statusLabel = new JLabel(" ");
            statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
            content.add(statusLabel, decodeString(""));
            addMouseMotionListener(new ClearStatusMouseMotionListener(this));
        }
    }

    public GBLPanel getPanel() {
        return panel;
    }

    /**
     * Replaces the combo's items with the single given name and selects it. Passing null leaves
     * the combo empty and lets populateFilterBox fill it again on later filter changes.
     * filterCombo exists only for the save and custom kinds.
     */
    public void setFilterName(String name) {
        if (this.filterCombo.getItemCount() > 0)
            this.filterCombo.removeAllItems();
        filterName = name;
        if (filterName != null) {
            filterCombo.addItem(filterName);
            filterCombo.setSelectedItem(filterName);
        }
    }

    /**
     * Appends a panel, a label and an editable field to the tray, then creates the empty custom
     * filter. The filter goes through addFilter so it isn't made current. Pressing Enter in the
     * field reaches actionPerformed, which copies the text into the filter. finish runs last,
     * after every tray addition.
     */
    public void initFilterField() {
        GBLPanel controls = getPanel();
        controls.add(Dialogs2.createPanel(), 457);
        controls.addLabel(decodeString(""), 33817);
        JTextField filterField = new CompactTextField();
        controls.add(filterField, 33819);
        customFilter = new ExtensionListFilter("", true);
        addFilter(customFilter);

        filterField.addActionListener(this);
        controls.finish();
    }

    /**
     * Measures the accessory slot with an empty placeholder, then puts the real tray back and
     * grows the dialog by however much the tray's preferred height exceeds that slot. For example,
     * a placeholder slot of 200, a tray of 260 and a first-pack height of 500 give 560. The width
     * is taken after the second pack, and if the tray fits, the packed size stays.
     */
    private void fitAccessory() {
        resizing = true;
        JComponent jc = getAccessory();
        setAccessory(new JPanel(false));
        dialog.pack();
        Dimension t = getAccessory().getSize();
        Dimension d = dialog.getSize();
        setAccessory(jc);
        dialog.pack();
        Dimension j = jc.getPreferredSize();
        if (j.height > t.height) {
            d.height += j.height - t.height;
            d.width = dialog.getWidth();
            dialog.setSize(d);
        }
        resizing = false;
    }

    /**
     * Brackets addChoosableFileFilter with addingFilter, so the filter is added without passing
     * through this class's setFileFilter.
     */
    public void addFilter(FileFilter f) {
        this.addingFilter = true;
        this.addChoosableFileFilter(f);
        this.addingFilter = false;
    }

    public int getChooserType() {
        return dialogType;
    }

    public void setDialogVisible(boolean flag) {
        dialog.setVisible(flag);
    }

    /**
     * Sets the owning dialog's title, not the chooser's own title property.
     */
    public void setDialogTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * Only hides the dialog; the superclass cancel, with its action event, is not run.
     */
    public void cancelSelection() {
        dialog.setVisible(false);
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Sizes icons to the font's line height, or 16 when no font is set. For example, a font 19
     * pixels high asks FileIcon for size 19.
     */
    public Icon getIcon(File f) {
        Font font = this.getFont();
        int ysize;
        if (font == null)
            ysize = 16;
        else
            ysize = this.getFontMetrics(font).getHeight();
        return FileIcon.getFileIcon(f, ysize);
    }

    /**
     * A null file gets a fixed string. Otherwise the superclass name is used, or the bare file
     * name if that lookup throws NullPointerException.
     */
    public String getName(File f) {
        if (f == null) {
            return decodeString("");
        }
        boolean inProject;
        String label = null;
        try {
            label = super.getName(f);
        }
        catch (NullPointerException npe) {
            // Fall back to the plain file name
            label = f.getName();
        }
        // Any non-null result from Project.findAllByFile adds a fixed suffix to the label.
        inProject = (Project.findAllByFile(f) != null);
        if (inProject)
            label += decodeString("");
        return label;
    }

    /**
     * Returns an empty description instead of propagating a NullPointerException from the
     * superclass.
     */
    public String getTypeDescription(File f) {
        String description = null;
        try {
            description = super.getTypeDescription(f);
        }
        catch (NullPointerException npe) {
            description = "";
        }
        return description;
    }

    /**
     * Clears FileCache's index, and the basic UI model's cache when that UI is installed, before
     * the superclass rescan runs.
     */
    public void rescanCurrentDirectory() {
        FileCache.clearIndex();

        FileChooserUI ui = getUI();
        if (ui != null && ui instanceof BasicFileChooserUI) {
            BasicFileChooserUI basicUI = (BasicFileChooserUI)ui;
            basicUI.getModel().validateFileCache();
        }

        super.rescanCurrentDirectory();
    }

    /**
     * When the main window's width is below 4, this reads the selection straight from the list. It
     * takes the chooser's fourth child and follows first children until a JList turns up. Any
     * exception along the way, including finding no list, falls back to the superclass.
     */
    public File[] getSelectedFiles() {
        if (MainFrame.getInstance2().getWindowWidth() < 4) {
            try {
                Container container;
                JList list = null;
                container = (Container)getComponent(3);
                while (container != null) {
                    Container child = (Container)container.getComponent(0);
                    if (child instanceof JList) {
                        list = (JList)child;
                        break;
                    }
                    container = child;
                }
                // Entries that aren't File objects leave null slots, so the array length always
                // equals the number of selected values.
                Object[] names = list.getSelectedValues();
                File[] files = new File[names.length];
                for (int i = 0; i < names.length; i++) {
                    if (names[i] instanceof File)
                        files[i] = (File)names[i];
                }
                return files;
            }
            catch (Exception e) {
            }
        }
        return super.getSelectedFiles();
    }

    /**
     * Skipped while settingSelection is set or when there is no filter combo, in which case the
     * superclass file is returned as is.
     */
    public File getSelectedFile() {
        File file = super.getSelectedFile();
        if (!settingSelection && file != null && this.filterCombo != null) {
            // If the typed name has no extension, append the one
            // selected in the filter box.
            String name = file.getName();
            // A dot anywhere counts as an extension, so a name like v1.2notes is left alone.
            // Otherwise the full path gets the combo's selected item appended, so /tmp/report with
            // item .txt becomes /tmp/report.txt.
            if (name.indexOf('.') == -1) {
                name = (String)filterCombo.getSelectedItem();
                if (name != null && name.startsWith("")) {
                    name = file.getPath() + name;
                    return new File(name);
                }
            }
        }
        return file;
    }

    /**
     * Returns at once during addFilter. Otherwise it refills the filter box first, then hands the
     * filter to the superclass.
     */
    public void setFileFilter(FileFilter filter) {
        if (this.addingFilter)
            return;
        populateFilterBox(filter);
        super.setFileFilter(filter);
    }

    /**
     * An ExtensionFilter gives a fixed first item, then its extension, which is selected. Any
     * other filter gets a different fixed first item.
     */
    private void populateFilterBox(FileFilter filter) {
        if (filterCombo == null || filterName != null)
            return;
        if (this.filterCombo.getItemCount() > 0)
            this.filterCombo.removeAllItems();
        if (filter instanceof ExtensionFilter) {
            filterCombo.addItem(decodeString(""));
            String ext = ((ExtensionFilter)filter).getExtension();
            filterCombo.addItem(ext);
            filterCombo.setSelectedItem(ext);
        }
        else
            filterCombo.addItem(decodeString(""));
        // Extensions are added in order and the first is selected. So an ExtensionListFilter with
        // two extensions that isn't an ExtensionFilter ends with three items. A FileFilters with
        // no extensions gets a fixed placeholder item instead.
        if (filter instanceof ExtensionListFilter) {
            ExtensionListFilter filterFile = (ExtensionListFilter)filter;
            int count = filterFile.getExtensionCount();
            for (int i = 0; i < count; i++) {
                String ext = filterFile.getExtension(i);
                filterCombo.addItem(ext);
                if (i == 0)
                    filterCombo.setSelectedItem(ext);
            }
        }
        else if (filter instanceof FileFilters) {
            String[] exts = ((FileFilters)filter).getExtensions();
            if (exts.length != 0) {
                for (int i = 0; i < exts.length; i++) {
                    String ext = "" + exts[i];
                    filterCombo.addItem(ext);
                    if (i == 0)
                        filterCombo.setSelectedItem(ext);
                }
            }
            else
                filterCombo.addItem(decodeString(""));
        }
    }

    public void setUserData(Object object) {
        userData = object;
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * The superclass call rebuilds the UI's components, so combo expansion must run after it every
     * time. Only in compact layout is the look-and-feel name checked, against two fixed prefixes,
     * to decide whether to narrow text fields.
     */
    public void updateUI() {
        if (!compactLayout) {
            super.updateUI();
            expandComboBoxes((Component)this);
            return;
        }
        String laf = UIManager.getLookAndFeel().getName();
        boolean narrow =  (laf.startsWith(decodeString("")) || laf.startsWith(decodeString("")));
        super.updateUI();
        expandComboBoxes((Component)this);
        if (narrow)
            narrowTextFields((Component)this);
    }

    /**
     * Keeps each field's height. A component that isn't a JComponent ends the descent, so its
     * children are not visited.
     */
    private void narrowTextFields(Component c) {
        if (!(c instanceof JComponent))
            return;
        // Give every text field a zero preferred width, recursively.
        JComponent j = (JComponent)c;

        if (j instanceof JTextField) {
            Dimension d = j.getPreferredSize();
            j.setPreferredSize(new Dimension(0, d.height));
        }
        Component[] cl = j.getComponents();
        for (int i = 0; i < cl.length; i++)
            narrowTextFields(cl[i]);

    }

    /**
     * Counts of 10 or more are left alone: 8 becomes 10, and 15 stays 15.
     */
    private void expandComboBoxes(Component c) {
        if (!(c instanceof JComponent))
            return;
        // Let every combo box show at least 10 rows, recursively.
        JComponent j = (JComponent)c;

        if (j instanceof JComboBox) {
            JComboBox cb = (JComboBox)j;
            if (cb.getMaximumRowCount() < 10)
                cb.setMaximumRowCount(10);
        }
        Component[] cl = j.getComponents();
        for (int i = 0; i < cl.length; i++)
            expandComboBoxes(cl[i]);

    }

    /**
     * Shows the raw path when PathDisplay is unavailable or checkFourth accepts the directory, and
     * PathDisplay's display name otherwise. It needs both pathField and a current directory to
     * exist.
     */
    private void updatePathField() {
        File currentDir = getCurrentDirectory();
        String displayName;
        if (PathDisplay.isAvailable()) {
            if (PathDisplay.checkFourth(currentDir))
                displayName = currentDir.getPath();
            else
                displayName = PathDisplay.getDisplayName(currentDir);
        }
        else
            displayName = currentDir.getPath();
        pathField.setText(displayName);
    }

    /**
     * This applies only where PlatformInfo.isTypeOne holds. In multi-select mode a selection
     * counts only when exactly one file is chosen.
     */
    public void approveSelection() {
        // If the single selected file resolves to a directory,
        // change to that directory instead of approving.
        if (PlatformInfo.isTypeOne()) {
            File selected = null;
            if (isMultiSelectionEnabled()) {
                File[] sfl = getSelectedFiles();
                if (sfl.length == 1)
                    selected = sfl[0];
            }
            else
                selected = super.getSelectedFile();
            // A fixed suffix marks a shortcut file. The change of directory happens only when
            // ShortcutResolver returns a target and Dialogs2 accepts that target as a directory;
            // every other case falls through to a normal approve.
            if (selected != null && selected.getName().endsWith(decodeString(""))) {
                String link = ShortcutResolver.resolveLinkTarget(selected.getAbsolutePath());
                if (link != null) {
                    File dest = new File(link);
                    if (Dialogs2.isDirectorySafe(dest)) {
                        setCurrentDirectory(dest);
                        return;
                    }
                }
            }
        }
        super.approveSelection();
    }

    /**
     * Relabels the first button, searched depth-first, whose text equals a fixed string.
     * Afterwards that button no longer matches unless label equals that string, so a second call
     * finds another button or none.
     */
    public void setApproveButtonLabel(String label) {
        replaceButtonText(this, label);
    }

    /**
     * Returns true as soon as one button is relabelled, which stops the search in every enclosing
     * loop.
     */
    private boolean replaceButtonText(Component c, String label) {
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            if (decodeString("").equals(b.getText())) {
                b.setText(label);
                return true;
            }
        }
        if (!(c instanceof Container))
            return false;
        Container cont = (Container) c;
        Component[] cl = cont.getComponents();
        for (int i = 0; i < cl.length; i++)
            if (replaceButtonText(cl[i], label))
                return true;
        return false;
    }

    /**
     * Does nothing without FLAG_SHOW_STATUS, because the label is never created in that case.
     */
    public void setStatus(String message) {
        if (statusLabel == null)
            return;
        statusLabel.setText(message);
        lastStatusTime = System.currentTimeMillis();
    }

    /**
     * A traversable directory that Dialogs2 reports as unreadable is refused. Anything the
     * superclass finds non-traversable stays false.
     */
    public boolean isNavigable(File f) {
        boolean navigable;
        navigable = super.isTraversable(f);
        // Check permissions when examining folders
        if (navigable) {
            if ((Dialogs2.isUnreadableDirectory(f)))
                return false;
        }
        return navigable;
    }

    /**
     * Static package-level accessors let helper classes read the chooser's private state without
     * public instance methods.
     */
    static boolean isParentless(FileChooser chooser) {
        return chooser.parentless;
    }

    static boolean isResizing(FileChooser chooser) {
        return chooser.resizing;
    }

    static void fitAccessoryOf(FileChooser chooser) {
        chooser.fitAccessory();
    }

    static long getLastStatusTime(FileChooser chooser) {
        return chooser.lastStatusTime;
    }

    /**
     * Returns the value it stored, so callers can assign and use it in one expression.
     */
    static long setLastStatusTime(FileChooser chooser, long time) {
        chooser.lastStatusTime = time;
        return time;
    }

    static JLabel getStatusLabel(FileChooser chooser) {
        return chooser.statusLabel;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decodeString(String encoded) {
        // Walks from the last character to the first, XORing each with one of five values chosen
        // by its index modulo 5. Since XOR undoes itself, running the result through again gives
        // back the input, and the length never changes.
        char[] s = encoded.toCharArray();
        int l = s.length;
        while (--l >= 0) {
            int x;
            switch (l % 5) {
                case 0:
                    x = 0x25;
                    break;
                case 1:
                    x = 0x03;
                    break;
                case 2:
                    x = 0x79;
                    break;
                case 3:
                    x = 0x57;
                    break;
                default:
                    x = 0x36;
            }
            s[l] ^= x;
        }
        return new String(s);
    }
}
