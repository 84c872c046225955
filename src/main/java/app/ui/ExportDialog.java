/*
 * A two-step Swing dialog that picks files from the project and hands an archive-building command
 * to ProcessRunner. On the first card, six check boxes filter the session's files and referenced
 * directories into a candidate list, and a second list holds files added through a file chooser.
 * Next takes the union of both lists, reads class names, works out a common root, and moves to the
 * second card. That card holds the archive file, target directory and main-class combo. Finish
 * validates the choices, writes temporary list and main-class files, and runs the command.
 * buildSettingsString and applySettings save and restore the controls as one tab-separated string.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import app.classfile.ClassScanner;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ExportDialog extends CenteredDialog implements ActionListener {
    /**
     * Directory that entries in the selected list are relative to, and the starting folder of both
     * path fields; changeBaseDirectory replaces it.
     */
    private File baseDirectory = null;
    private Project session;
    private JCheckBox sourceFilesBox;
    private JCheckBox currentFileBox;
    private JCheckBox classFilesBox;
    private JCheckBox subdirectoriesBox;
    private JCheckBox recursiveBox;
    private JCheckBox allFilesBox;
    private JList candidateList;
    private JList selectedList;
    private FileChooserPanel2 archiveFileField;
    private FileChooserPanel2 targetDirField;
    private JComboBox prefixCombo;
    private int pendingMode;
    private CardLayout cards;
    /**
     * Filled by loadSessionState and null until then, so refreshCandidateList does nothing before
     * the first load.
     */
    private Set knownFiles;
    private Set knownDirs;
    private File projectRoot;
    private static ExtensionFilter fileFilter
            = new ExtensionFilter(decode(""), decode(""));
    private static Dimension emptyListSize = new Dimension(0, 0);
    private JButton nextButton;
    private JButton finishButton;
    private FilterDialog fileChooser;

    /**
     * Builds both CardLayout cards up front. The filter card is added first and the options card
     * second, so cards.first and cards.next move between them in that order. Both path fields
     * start at the directory of the given file.
     */
    public ExportDialog(JFrame frame, File file, Project project) {
        super(frame);
        session = project;
        File directory = Dialogs2.getDirectoryOf(file);
        baseDirectory = directory;
        cards = new CardLayout();
        getContentPane().setLayout(cards);
        GBLPanel container = new GBLPanel();
        container.addLabel(decode(""), 1563);
        JComponent checkBoxRow = new Box(0);
        checkBoxRow.add(currentFileBox = new JCheckBox(decode("")));
        checkBoxRow.add(classFilesBox = new JCheckBox(decode("")));
        checkBoxRow.add(sourceFilesBox = new JCheckBox(decode("")));
        checkBoxRow.add(subdirectoriesBox = new JCheckBox(decode("")));
        checkBoxRow.add(recursiveBox = new JCheckBox(decode("")));
        checkBoxRow.add(allFilesBox = new JCheckBox(decode("")));
        // allFilesBox gets this toggle listener and the shared update listener below, so it both
        // changes other fields and refreshes the candidates.
        allFilesBox.addChangeListener(new FieldToggleListener(this));
        UpdateListener updateListener = new UpdateListener(this);
        sourceFilesBox.addChangeListener(updateListener);
        classFilesBox.addChangeListener(updateListener);
        currentFileBox.addChangeListener(updateListener);
        subdirectoriesBox.addChangeListener(updateListener);
        recursiveBox.addChangeListener(updateListener);
        allFilesBox.addChangeListener(updateListener);
        container.add(checkBoxRow, 35865);
        candidateList = new TooltipList(new DefaultListModel());
        JComponent candidateScroll = new JScrollPane(candidateList);
        // A zero preferred size keeps pack() from sizing the window to the list contents, so the
        // layout weights decide the list heights.
        candidateScroll.setPreferredSize(emptyListSize);
        container.add(candidateScroll, 79);
        container.addLabel(decode(""), 1051);
        selectedList = new TooltipList(new DefaultListModel());
        JComponent selectedScroll = new JScrollPane(selectedList);
        container.setFlags(1102);
        // Divides the vertical weight for the next constrained component by 3.5, which gives the
        // selected list a smaller share of the height than the candidate list.
        container.constraints.weighty /= 3.5;
        container.addConstrained(selectedScroll);
        selectedScroll.setPreferredSize(emptyListSize);
        container.addButtonBox(decode(""), 1, this, 16401);
        container.addSpacer(1);
        getContentPane().add(container, decode(""));
        nextButton = container.addButtonPanel(decode(""), null, 515, this)
                .getButton(decode(""));
        container.finish();
        GBLPanel optionsPanel = new GBLPanel();
        optionsPanel.addLabel(decode(""), 1563);
        optionsPanel.add(
                archiveFileField
                        = new FileChooserPanel2(decode(""), 0, true, fileFilter),
                2103);
        archiveFileField.setFile(directory);
        optionsPanel.addLabel(decode(""), 1563);
        optionsPanel.add(
                targetDirField = new FileChooserPanel2(decode(""), 1, true), 2103);
        targetDirField.setFile(directory);
        optionsPanel.addLabel(decode(""), 1563);
        optionsPanel.add(prefixCombo = new EditableAwareComboBox(), 2103);
        optionsPanel.addSpacer(97);
        getContentPane().add(optionsPanel, decode(""));
        finishButton = optionsPanel.addButtonPanel(decode(""), null, 515, this)
                .getButton(decode(""));
        optionsPanel.finish();
        pack();
    }

    public String buildSettingsString() {
        // Ten slots, in the order applySettings handles its keys: source, class, all, archive
        // path, target dir, prefix, selected list, recursive, subdirectories, current. The slots
        // are joined with tabs at the end.
        String[] fields = new String[10];
        fields[0] = sourceFilesBox.isSelected() ? decode("") : decode("");
        fields[1] = classFilesBox.isSelected() ? decode("") : decode("");
        fields[2] = allFilesBox.isSelected() ? decode("") : decode("");
        fields
                [3]
                = (
                        "" + Dialogs2.escapeString(
                        archiveFileField.getFormattedPath()));
        fields
                [4]
                = (
                        "" + Dialogs2.escapeString(
                        targetDirField.getFormattedPath()));
        // An empty combo returns null, and it is stored as an empty string so escapeString always
        // gets a value.
        String prefix = (String) prefixCombo.getSelectedItem();
        if (prefix == null)
            prefix = "";
        fields[5] = "" + Dialogs2.escapeString(prefix);
        DefaultListModel model = (DefaultListModel) selectedList
                .getModel();
        // Each selected entry is saved by its encoded path, the form that
        // RelativePathFile.fromEncodedPath reads back. The tab-joined list is then escaped again
        // so it fits in one tab-separated field.
        String[] paths = new String[model.getSize()];
        for (int i = 0; i < model.getSize(); i++)
            paths[i]
                    = ((RelativePathFile) model.getElementAt(i))
                    .getEncodedPath();
        fields[6]
                = ("" + Dialogs2
                .escapeString(Dialogs2.joinTabSeparated(paths)));
        fields[7] = recursiveBox.isSelected() ? decode("") : decode("");
        fields[8] = subdirectoriesBox.isSelected() ? decode("") : decode("");
        fields[9] = currentFileBox.isSelected() ? decode("") : decode("");
        return Dialogs2.joinTabs(fields);
    }

    /**
     * Always resets to the first card and the default check-box states before parsing, so a null
     * or partial string still leaves the dialog in a known state. Keys missing from s keep these
     * defaults.
     */
    public void applySettings(String s) {
        cards.first(getContentPane());
        getRootPane().setDefaultButton(nextButton);
        Dialogs2.isComponentFocused(nextButton);
        sourceFilesBox.setSelected(true);
        classFilesBox.setSelected(false);
        subdirectoriesBox.setSelected(false);
        recursiveBox.setSelected(true);
        allFilesBox.setSelected(false);
        currentFileBox.setSelected(true);
        currentFileBox.setEnabled(true);
        archiveFileField.setText("");
        targetDirField.setText("");
        prefixCombo.setSelectedItem("");
        DefaultListModel model
                = (DefaultListModel) selectedList.getModel();
        model.clear();
        if (s == null)
            return;
        String[] entries
                = Dialogs2.splitTabsRange(s, 0, s.length());
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            // An entry needs a key character and at least one value character. This also makes
            // value.charAt(0) below safe; for example, "a" alone is skipped, while "a0" clears the
            // source box.
            if (entry.length() < 2)
                continue;
            int key = entry.charAt(0);
            String value = entry.substring(1);
            switch (key) {
                case 97: // 'a'
                case 98: // 'b'
                case 99: // 'c'
                case 104: // 'h'
                case 105: // 'i'
                case 106: // 'j'
                    // Any first value character other than '0' counts as selected.
                    boolean enabled = value.charAt(0) != '0';
                    if (key == 97)
                        sourceFilesBox.setSelected(enabled);
                    else if (key == 98)
                        classFilesBox.setSelected(enabled);
                    else if (key == 104)
                        recursiveBox.setSelected(enabled);
                    else if (key == 105)
                        subdirectoriesBox.setSelected(enabled);
                    else if (key == 99)
                        allFilesBox.setSelected(enabled);
                    else if (key == 106)
                        currentFileBox.setSelected(enabled);
                    break;

                case 100: // 'd'
                case 101: // 'e'
                case 102: // 'f'
                    String text = Dialogs2.unescapeRange(
                            value, 0, value.length());
                    if (key == 100)
                        archiveFileField.setPathFromText(text);
                    else if (key == 101)
                        targetDirField.setPathFromText(text);
                    else if (key == 102) {
                        // The text is added as an item and then selected, so the combo shows it
                        // even when it is not in the list yet.
                        prefixCombo.addItem(text);
                        prefixCombo.setSelectedItem(text);
                    }
                    break;

                case 103: // 'g'
                    String decoded = Dialogs2.unescapeRange(
                            value, 0, value.length());
                    String[] paths
                            = Dialogs2.splitTabsUnescaped(decoded, 0, decoded.length());
                    for (int k = 0; k < paths.length; k++)
                        model.addElement(RelativePathFile
                                .fromEncodedPath(
                                        paths[k], baseDirectory, null));

                    break;
            }
        }
        // The session must be reloaded before the refresh, because refreshCandidateList returns
        // early while knownFiles is still null.
        loadSessionState();
        refreshCandidateList();
    }

    /**
     * Rebuilds the candidate list from the session's files and directories on every call. It adds
     * the project file first, then the matching files in sorted order, then the directories in
     * sorted order.
     */
    private void refreshCandidateList() {
        if (knownFiles == null)
            return;
        AbstractList files = new ArrayList(knownFiles);
        boolean sources = sourceFilesBox.isSelected();
        boolean classes = classFilesBox.isSelected();
        boolean current = currentFileBox.isSelected();
        boolean subdirectories = subdirectoriesBox.isSelected();
        boolean recursive = recursiveBox.isSelected();
        boolean all = allFilesBox.isSelected();
        DefaultListModel model
                = (DefaultListModel) candidateList.getModel();
        model.clear();
        // With every box cleared, the list stays empty.
        if (!sources && !classes && !current && !recursive && !subdirectories && !all)
            return;
        if (current && projectRoot != null)
            model.addElement(projectRoot);
        // File ordering is by path name, so the candidates appear sorted by path.
        Collections.sort(files);
        File file;
        String name;
        for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
            file = (File) iterator.next();
            name = file.getName();
            // && binds tighter than ||, so a file passes if all is set, or if it matches the
            // suffix of one of the source or class boxes that is on. With recursive, it also
            // passes when its name ends in neither of the two suffixes tested in that last clause.
            if (all || sources && name.endsWith(decode("")) || classes && name
                    .endsWith(decode("")) || recursive && !name
                    .endsWith(decode("")) && !name
                    .endsWith(decode("")))
                model.addElement(
                        new File(file.getAbsolutePath()));
        }

        if (subdirectories || all) {
            ArrayList dirs = new ArrayList(knownDirs);
            Collections.sort(dirs);
            File dir;
            // The body only fetches the next directory; the loop's update clause is what adds it
            // to the model.
            for (Iterator iterator1 = dirs.iterator(); iterator1
                    .hasNext(); model
                    .addElement(new File(
                            dir.getAbsolutePath())))
                dir = (File) iterator1.next();

        }
    }

    /**
     * Compares the action command against six decoded command strings. An unmatched command does
     * nothing.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(decode("")))
            setVisible(false);
        else if (command.equals(decode("")))
            openFileChooser();
        else if (command.equals(decode("")))
            removeSelectedItems();
        else if (command.equals(decode("")))
            createArchive();
        else if (command.equals(decode("")))
            collectPrefixes();
        else if (command.equals(decode(""))) {
            // Back: closes any open chooser dialogs of the path fields, returns to the filter card
            // and makes Next the default button again.
            clearFields();
            cards.previous(getContentPane());
            getRootPane().setDefaultButton(nextButton);
            Dialogs2.isComponentFocused(nextButton);
        }
    }

    /**
     * Each check shows a message and returns before anything is written. In order, it checks the
     * confirmation, profile 3 in the session settings, that files were chosen, that the target
     * directory exists and passes isDirectorySafe, that every file exists and lies under it, and
     * the overwrite confirmation for an existing archive.
     */
    private void createArchive() {
        if (!ProcessRunner.confirmRun(this,
                decode(""), decode("")))
            return;
        Settings settings = session.getState();
        if (!settings.isProfileSet(3)) {
            Dialogs2
                    .showMessageIn(
                            this, decode(
                                    "") + session.getBaseName() + decode("") + settings
                                    .getStringAt(52, 3) + decode("") + decode(""));
            return;
        }
        Set files = gatherSelectedFiles();
        if (files.size() == 0) {
            Dialogs2.showMessage(decode(""));
            return;
        }
        File targetDir = targetDirField.getPathObject();
        String targetPath = targetDir.getAbsolutePath();
        if (!targetDir.exists()) {
            Dialogs2
                    .showMessage(decode("") + targetPath + decode("") + decode(""));
            return;
        }
        if (!Dialogs2.isDirectorySafe(targetDir)) {
            Dialogs2
                    .showMessage(decode("") + targetPath + decode("") + decode(""));
            return;
        }
        // Length to strip so that list entries are relative to the target. For example, target
        // "/work/out" (9 chars) has no trailing separator, so prefixLength is 10, and
        // "/work/out/p/Q" becomes "p/Q".
        int prefixLength = targetPath.length();
        if (!targetPath.endsWith(File.separator))
            prefixLength++;
        File file;
        for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
            file = (File) iterator.next();
            if (!file.exists()) {
                Dialogs2
                        .showMessage(decode("") + file + decode(""));
                return;
            }
            // A file outside the target directory stops the whole run, because its path could not
            // be made relative by the prefix cut.
            if (Dialogs2.isChildOf(targetDir, file))
                continue;
            Dialogs2.showMessage(decode("") + file + decode("") + targetPath + decode(""));
            return;
        }

        File archiveFile = archiveFileField.getPathObject();
        if (archiveFile.exists()
                && !Dialogs2.confirmFileAction(this, archiveFile))
            return;
        File mainClassFile = null;
        String mainClass = (String) prefixCombo.getSelectedItem();
        // The empty entry and one fixed combo entry mean no main class. Only other values get a
        // temporary one-line file holding the class name.
        if (mainClass.equals("") || mainClass.equals(decode(""))) {
        } else {
            try {
                mainClassFile = File.createTempFile(decode(""), decode(""));
                mainClassFile.deleteOnExit();
            } catch (IOException e) {
                Dialogs2
                        .showMessageIn(
                                MainFrame.getInstance2(), decode("")
                                        + e.getMessage());
                return;
            }
            String error = FileCache.writeFile(
                    mainClassFile, decode("") + mainClass + "\n");
            if (error != null) {
                Dialogs2
                        .showWarningIn(this, decode("") + error);
                mainClassFile.delete();
                return;
            }
        }
        StringBuffer fileList = new StringBuffer();
        File entry;
        // The update clause appends the relative, escaped path and a separator for each file. The
        // order follows the HashSet, so it is not defined.
        for (Iterator iterator1 = files.iterator(); iterator1.hasNext(); fileList
                .append(
                        "" + Dialogs2
                                .escapeJava(
                                        entry.getAbsolutePath()
                                                .substring(prefixLength))
                                + decode("")))
            entry = (File) iterator1.next();

        File listFile = null;
        try {
            listFile = File.createTempFile(decode(""), decode(""));
            listFile.deleteOnExit();
        } catch (IOException e) {
            Dialogs2
                    .showMessageIn(this, decode("")
                            + e.getMessage());
            // Each failure path deletes the temporary files already created before returning.
            if (mainClassFile != null)
                mainClassFile.delete();
            return;
        }
        String writeError = FileCache.writeFile(listFile, fileList.toString());
        if (writeError != null) {
            Dialogs2
                    .showWarningIn(this, decode("") + writeError);
            listFile.delete();
            if (mainClassFile != null)
                mainClassFile.delete();
            return;
        }
        // Four arguments, plus one more for the main-class file path when one was written.
        String[] args
                = new String[4 + (mainClassFile == null ? 0 : 1)];
        int index = 0;
        args[index++] = decode("");
        args[index++] = mainClassFile == null ? decode("") : decode("");
        if (mainClassFile != null)
            args[index++] = mainClassFile.getAbsolutePath();
        args[index++] = archiveFile.getAbsolutePath();
        args[index++] = "" + listFile.getAbsolutePath();
        StringBuffer commandLine = new StringBuffer();
        // Every argument except the first gets a separator in front.
        for (int k = 0; k < args.length; k++)
            commandLine.append(
                    (k <= 0 ? "" : decode("")) + args[k] + "");

        String input = "";
        String option = settings.getStringAt(54, 3);
        String value1 = settings.getStringValue(77);
        String value2 = settings.getStringValue(78);
        String text = settings.getStringAt(56, 3);
        // The command runs with the target path passed along. The TempFileCleaner is given the two
        // temporary files and the archive path.
        ProcessRunner.executeCommand(
                commandLine.toString(),
                decode(""), decode(""), value1,
                value2, "", "", "", "", this,
                targetPath, "", "", "", "", input, "", "",
                option, 0, new TempFileCleaner(
                        this, mainClassFile, archiveFileField
                        .getPathObject(), listFile),
                23, null, null, text, session);
    }

    /**
     * This is the handler for Next. It fills the main-class combo from the class names found in
     * matching files, finds one root directory for all chosen files, and checks that every file
     * lies under it. It then proposes a target directory and archive name and switches to the
     * options card.
     */
    private void collectPrefixes() {
        Set files = gatherSelectedFiles();
        if (files.size() == 0) {
            Dialogs2.showMessage(decode(""));
            return;
        }
        Iterator iterator = files.iterator();
        ArrayList classNames = new ArrayList();
        // The do/while with a break at the top acts as a plain while loop over the gathered files.
        if (iterator.hasNext()) {
            do {
                if (!iterator.hasNext())
                    break;
                File file = (File) iterator.next();
                if (file.getAbsolutePath().endsWith(decode(""))) {
                    boolean result[] = new boolean[1];
                    String className
                            = ClassScanner.readClassName(file, result);
                    // A name is kept only when the scanner returns one and sets the one-element
                    // out array to true. Slashes become dots.
                    if (className != null && result[0])
                        classNames.add(className.replace('/', '.'));
                }
            } while (true);
        }
        String previous = (String) prefixCombo.getSelectedItem();
        // The combo is rebuilt with two fixed entries at index 0 and 1, so any found class name
        // starts at index 2.
        prefixCombo.removeAllItems();
        prefixCombo.addItem("");
        prefixCombo.addItem(decode(""));
        switch (classNames.size()) {
            case 0:
                break;

            case 1:
                prefixCombo.addItem((String) classNames.get(0));
                prefixCombo.setSelectedIndex(2);
                break;

            default:
                Collections.sort(classNames);
                for (int i = 0; i < classNames.size(); i++)
                    prefixCombo.addItem((String) classNames.get(i));

                // With several names, the first in sorted order is selected, but a non-empty
                // earlier choice is selected again if it is still present. With exactly one name,
                // that name is always selected.
                prefixCombo.setSelectedIndex(2);
                if (previous != null && !previous.equals(""))
                    prefixCombo.setSelectedItem(previous);
                break;
        }
        String root = null;
        String rootSource = null;
        Iterator iterator1 = files.iterator();
        do {
            if (!iterator1.hasNext())
                break;
            File file = (File) iterator1.next();
            String path = file.getAbsolutePath();
            String fileRoot = null;
            // Files with the first tested ending take their root from FilePathUtils. For files
            // with the second ending, the root is the path minus the class-name suffix.
            if (path.endsWith(decode("")))
                fileRoot = FilePathUtils.rootPathOf(file);
            else if (path.endsWith(decode(""))) {
                String classPath = ClassScanner.readClassName(
                        file, null);
                if (classPath != null) {
                    if (File.separatorChar != '/')
                        classPath = classPath.replace('/', File.separatorChar);
                    // For example, with '/' as separator, class name "p/Q" and path "/build/p/Q"
                    // followed by the tested ending, the suffix matches and the root becomes
                    // "/build". A path that does not end with the suffix gives no root.
                    String suffix = File.separatorChar + classPath + decode("");
                    if (path.endsWith(suffix))
                        fileRoot = path.substring(
                                0, path.length() - suffix.length());
                }
            }
            // Two files that give different roots stop the dialog with a message naming both roots
            // and the paths they came from.
            if (fileRoot != null && root != null && !fileRoot.equals(root)) {
                Dialogs2.showMessage(decode("")
                        + root + decode("") + rootSource + decode("")
                        + fileRoot + decode("") + path + decode("")
                        + decode(""));
                return;
            }
            if (fileRoot != null) {
                root = fileRoot;
                rootSource = path;
            }
        } while (true);
        // Once a root is known, every file must exist and lie under it, or the dialog stays on the
        // first card.
        if (root != null) {
            File rootDir = new File(root);
            Iterator iterator2 = files.iterator();
            do {
                if (!iterator2.hasNext())
                    break;
                File file = (File) iterator2.next();
                if (!file.exists()) {
                    Dialogs2
                            .showMessage(
                                    decode("") + file + decode(""));
                    return;
                }
                if (Dialogs2.isChildOf(rootDir, file))
                    continue;
                Dialogs2.showMessage(decode("")
                        + file + decode("")
                        + root + decode(""));
                return;
            } while (true);
        }
        // When no file gives a root, the root is the common parent of all the files' parent
        // directories. A single file therefore gives its own parent directory.
        if (root == null) {
            File common = null;
            String previousPath = null;
            Iterator iterator3 = files.iterator();
            do {
                if (!iterator3.hasNext())
                    break;
                File file = (File) iterator3.next();
                File parent = file.getParentFile();
                // A file with no parent ends the method without a message.
                if (parent == null)
                    return;
                if (common == null) {
                    common = parent;
                    continue;
                }
                common = Dialogs2
                        .commonParent(common, parent);
                if (common == null) {
                    Dialogs2
                            .showMessage(
                                    decode("") + previousPath + decode("")
                                            + file.getAbsolutePath() + decode(""));
                    return;
                }
            } while (true);
            // files is non-empty here, because the earlier check returned when it was empty, so
            // common was set by the first file.
            root = common.getAbsolutePath();
        }
        RelativePathFile current
                = targetDirField.getPathObject();
        RelativePathFile proposed
                = new RelativePathFile(new File(root), baseDirectory, null);
        // The target field is replaced only when the proposed root does not lie under the current
        // target, so a wider target the user chose is kept.
        if (!Dialogs2.isChildOf(current, proposed))
            targetDirField.setText(proposed.toString());
        // An archive name is suggested only when the field is empty and the project path has the
        // tested ending. The suggestion drops the path's last three characters and appends a new
        // ending.
        if (archiveFileField.getText().equals("")) {
            String projectPath = session.getFile().getAbsolutePath();
            if (projectPath.endsWith(decode("")))
                archiveFileField.setFileFromText(
                        projectPath.substring(0, projectPath.length() - 3)
                                + decode(""));
        }
        cards.next(getContentPane());
        getRootPane().setDefaultButton(finishButton);
        Dialogs2.isComponentFocused(finishButton);
    }

    /**
     * The result is the union of every candidate entry, selected or not, and every entry in the
     * selected list. Entries are converted to plain absolute Files so that duplicates from the two
     * lists merge in the HashSet.
     */
    private Set gatherSelectedFiles() {
        HashSet set = new HashSet();
        DefaultListModel candidates
                = (DefaultListModel) candidateList.getModel();
        for (int i = 0; i < candidates.getSize(); i++)
            set.add(candidates.getElementAt(i));

        DefaultListModel selected
                = (DefaultListModel) selectedList.getModel();
        for (int j = 0; j < selected.getSize(); j++) {
            RelativePathFile file
                    = (RelativePathFile) selected.getElementAt(j);
            set.add(new File(file.getAbsolutePath()));
        }

        return set;
    }

    /**
     * Built on first use and reused afterwards, so its starting directory and listener are set
     * only once. The chooser allows multiple selection and reports to a FileSelectionListener2
     * that is given this dialog.
     */
    private void openFileChooser() {
        if (fileChooser == null) {
            fileChooser = new FilterDialog(3, this,
                    new String[]{decode(""), decode("")},
                    decode(""), decode(""), false);
            fileChooser.initFilterField();
            fileChooser.setDialogTitle(decode(""));
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setCurrentDirectory(MainFrame
                    .getCurrentFile2());
            fileChooser.addActionListener(new FileSelectionListener2(
                    this));
        }
        fileChooser.setDialogVisible(true);
    }

    private void removeSelectedItems() {
        DefaultListModel model
                = (DefaultListModel) selectedList.getModel();
        int indices[] = selectedList.getSelectedIndices();
        // Removes from the highest index down, because removing a lower index first would shift
        // the later indices. getSelectedIndices returns them in increasing order.
        for (int i = indices.length - 1; i >= 0; i--)
            model.removeElementAt(indices[i]);

    }

    @Override
    public void setVisible(boolean visible) {
        // Layout resets happen only when the dialog goes from hidden to shown. The session reload,
        // refresh and centering happen on every call with true.
        if (visible) {
            if (!isVisible()) {
                cards.first(getContentPane());
                getRootPane().setDefaultButton(nextButton);
                Dialogs2.isComponentFocused(nextButton);
                pack();
                Dimension screenSize = getToolkit().getScreenSize();
                // If either dimension is under half the screen, both are raised to at least half.
                // For example, on 1920x1080 a 700x600 dialog becomes 960x600.
                if (screenSize.width / 2 > getWidth()
                        || screenSize.height / 2 > getHeight())
                    setSize(Math.max(
                            getWidth(), screenSize.width / 2), Math
                            .max(getHeight(),
                                    screenSize.height / 2));
            }
            loadSessionState();
            refreshCandidateList();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /**
     * Reads three views of the session: the file list for mode 4, the referenced directories, and
     * the project file that the current-file box adds.
     */
    private void loadSessionState() {
        knownFiles = session.listFiles(4);
        knownDirs = session.getReferencedFiles();
        projectRoot = session.getFile();
    }

    private void clearFields() {
        archiveFileField.closeDialog();
        targetDirField.closeDialog();
    }

    /**
     * Moves both path fields to the directory of the given file and rebases every selected entry
     * on it. The repaint makes the list show the paths relative to the new base.
     */
    public void changeBaseDirectory(File file) {
        File directory = Dialogs2.getDirectoryOf(file);
        baseDirectory = directory;
        archiveFileField.setFile(directory);
        targetDirField.setFile(directory);
        DefaultListModel model
                = (DefaultListModel) selectedList.getModel();
        for (int i = 0; i < model.getSize(); i++)
            ((RelativePathFile) model.getElementAt(i))
                    .setBase(
                            directory);

        selectedList.repaint();
    }

    /**
     * Package-private static accessors that give code outside the class, in the same package,
     * access to private controls and state of a given dialog.
     */
    static JCheckBox getAllFilesBox(ExportDialog dialog) {
        return dialog.allFilesBox;
    }

    static JCheckBox getSourceFilesBox(ExportDialog dialog) {
        return dialog.sourceFilesBox;
    }

    static JCheckBox getClassFilesBox(ExportDialog dialog) {
        return dialog.classFilesBox;
    }

    static JCheckBox getCurrentFileBox(ExportDialog dialog) {
        return dialog.currentFileBox;
    }

    static JCheckBox getSubdirectoriesBox(ExportDialog dialog) {
        return dialog.subdirectoriesBox;
    }

    static JCheckBox getRecursiveBox(ExportDialog dialog) {
        return dialog.recursiveBox;
    }

    static void triggerRefresh(ExportDialog dialog) {
        dialog.refreshCandidateList();
    }

    static FilterDialog getFileChooser(ExportDialog dialog) {
        return dialog.fileChooser;
    }

    static File getBaseDirectory(ExportDialog dialog) {
        return dialog.baseDirectory;
    }

    static JList getSelectedList(ExportDialog dialog) {
        return dialog.selectedList;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, repeating every five
     * characters. The length stays the same, and applying the method twice gives the input back.
     */
    private static String decode(String s) {
        char chars[] = s.toCharArray();
        int i = chars.length;
        for (int j = 0; j < i; j++) {
            int k = j;
            char c = chars[k];
            int key;
            switch (j % 5) {
                case 0:
                    key = 123;
                    break;

                case 1:
                    key = 31;
                    break;

                case 2:
                    key = 102;
                    break;

                case 3:
                    key = 20;
                    break;

                default:
                    key = 17;
                    break;
            }
            chars[k] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
