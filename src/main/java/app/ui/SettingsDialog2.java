/*
 * Edits path settings held in PathSettings: a root path chosen from an editable history, an item
 * from the root's subdirectory list, two folder choices and a numeric field. loadSettings fills
 * the controls from PathSettings, and refreshFileList rebuilds the three lists whenever the
 * resolved root path changes, using a one-entry cache of the directory listing. The approve
 * command validates the number before writing any value back, the browse command opens a lazily
 * built modal chooser, and the static accessors let package listeners drive these steps.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SettingsDialog2
    extends CenteredDialog
    implements ActionListener
{
    /**
     * Its first item is a fixed entry, followed by the absolute paths of the known versions.
     */
    private HistoryComboBox pathList;

    private FileChooser fileChooser;

    /**
     * Holds one fixed entry followed by the entries of the list from loadFileList.
     */
    private JComboBox fileCombo;

    /**
     * Both folder combos hold FolderRef items, starting with an empty FolderRef; fillComboBox
     * casts the selection to FolderRef.
     */
    private JComboBox primaryCombo;

    private JComboBox secondaryCombo;

    private JTextField numberField;

    /**
     * Resolved root last handled by refreshFileList; it starts null so the first call always
     * rebuilds, and an unchanged path returns early.
     */
    private String lastDirectory = null;

    /**
     * One-entry cache for loadFileList: the listing of cachedDirectory, reused until a different
     * directory is asked for.
     */
    private List cachedFiles;

    private File cachedDirectory;

    public SettingsDialog2()
    {
        super(MainFrame.getInstance2());
        setTitle(decodeString(""));
        GBLPanel panel =
            new GBLPanel();
        getContentPane().add(panel);
        panel.addLabel(decodeString(""), 1563);
        Container container =
            new JPanel(false);
        container.setLayout(new BorderLayout());
        panel.add(container, 27);
        // Versions are loaded on demand, before the list size is read.
        if (PathSettings.getVersions2() == null)
        {
            PathSettings.reloadVersions();
        }
        // One slot more than the version count, for the fixed entry at index 0.
        String[] ss =
            new String[PathSettings.getVersions2().size() +
            1];
        ss[0] = decodeString("");
        for (int i = 0 ; i < PathSettings.getVersions2().size() ; i++)
        {
            ss[i + 1] =
                ((RankedFile) (PathSettings.getVersions2().get(i))).file.getAbsolutePath();
        }
        pathList =
            new HistoryComboBox(2147483647, 10, false, ss);
        pathList.addItemListener(new SelectionRefreshListener(this));
        container.add(new PathEditorPanel(pathList), decodeString(""));
        AbstractButton button =
            new JButton(decodeString(""));
        button.addActionListener(this);
        container.add(button, decodeString(""));
        GBLPanel panel1 =
            new GBLPanel();
        panel.add(panel1, 35);
        panel1.addLabel(decodeString(""), 16640);
        fileCombo =
            new EditableAwareComboBox();
        fileCombo.addItem(decodeString(""));
        panel1.add(fileCombo, 11);
        panel1.addLabel(decodeString(""), 16640);
        primaryCombo =
            new EditableAwareComboBox();
        primaryCombo.addItem(new FolderRef(""));
        panel1.add(primaryCombo, 11);
        panel1.addLabel(decodeString(""), 16640);
        secondaryCombo =
            new EditableAwareComboBox();
        secondaryCombo.addItem(new FolderRef(""));
        panel1.add(secondaryCombo, 11);
        Container container1 =
            new JPanel(false);
        container1.setLayout(new BorderLayout());
        container1.add(new JLabel(decodeString("")),
            decodeString(""));
        numberField = new JTextField();
        container1.add(numberField, decodeString(""));
        panel.add(container1, 35);
        panel.addSpacer(97);
        panel.addButtonPanel(decodeString(""),
            decodeString(""), 515, this);
        panel.finish();
        pack();
    }

    /**
     * The root path is committed and the lists rebuilt before the stored selections are applied,
     * so the combos already hold the items being selected.
     */
    private void loadSettings()
    {
        pathList.setEditorText(PathSettings.getRootPath());
        pathList.commitEditorText();
        refreshFileList();
        fileCombo.setSelectedItem(PathSettings.getAltRootPathValue());
        if (!PathSettings.getAltRootPathValue().equals(decodeString("")) &&
            !decodeString("").equals(fileCombo.getSelectedItem()))
        {
            fileCombo.setSelectedItem(decodeString(""));
        }
        primaryCombo.setSelectedItem(PathSettings.getPrimaryDir());
        if (!PathSettings.getPrimaryDir().equals(decodeString("")) &&
            !decodeString("").equals(primaryCombo.getSelectedItem()))
        {
            primaryCombo.setSelectedItem(decodeString(""));
        }
        secondaryCombo.setSelectedItem(PathSettings.getSecondaryDir());
        if (!PathSettings.getSecondaryDir().equals(decodeString("")) &&
            !decodeString("").equals(secondaryCombo.getSelectedItem()))
        {
            secondaryCombo.setSelectedItem(decodeString(""));
        }
        numberField.setText(PathSettings.getSelectedNameValue());
    }

    /**
     * The previous fileCombo selection is kept when the new list still contains it, else the fixed
     * first entry is chosen: with a previous choice a and a new list of the fixed entry, a, b, a
     * stays selected. PathSettings.setRootDirectory is called before getDirs and getJars are read.
     */
    private void refreshFileList()
    {
        String s =
            PathSettings.resolvePath(pathList.getEditorText());
        if (s.equals(lastDirectory))
        {
            return;
        }
        lastDirectory = s;
        List list =
            loadFileList(new File(s));
        String s1 =
            (String) fileCombo.getSelectedItem();
        // A fresh list is built so the cached listing returned by loadFileList is copied, not
        // changed.
        List list1 =
            new ArrayList();
        list1.add(decodeString(""));
        if (list != null)
        {
            list1.addAll(list);
        }
        fileCombo.removeAllItems();
        for (int i = 0 ; i < list1.size() ; i++)
        {
            fileCombo.addItem(list1.get(i));
        }
        if (s1 != null && list1.contains(s1))
        {
            fileCombo.setSelectedItem(s1);
        }
        else
        {
            fileCombo.setSelectedItem(decodeString(""));
        }
        PathSettings.setRootDirectory(s);
        fillComboBox(primaryCombo, PathSettings.getDirs());
        fillComboBox(secondaryCombo, PathSettings.getJars());
    }

    /**
     * Same rebuild rule for FolderRef combos: the old selection is kept when the new list contains
     * an equal FolderRef, otherwise index 0, the empty FolderRef, is selected. A null list leaves
     * just that entry. The current selection must be a FolderRef or null, or the cast fails.
     */
    public static void fillComboBox(JComboBox comboBox,
        List list)
    {
        FolderRef folderRef =
            (FolderRef) comboBox.getSelectedItem();
        List list1 =
            new ArrayList();
        list1.add(new FolderRef(""));
        if (list != null)
        {
            list1.addAll(list);
        }
        comboBox.removeAllItems();
        for (int i = 0 ; i < list1.size() ; i++)
        {
            comboBox.addItem(list1.get(i));
        }
        if (folderRef != null && list1.contains(folderRef))
        {
            comboBox.setSelectedItem(folderRef);
        }
        else
        {
            comboBox.setSelectedIndex(0);
        }
    }

    /**
     * Three commands are handled in order; a command matching none of them is ignored.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        String s = actionEvent.getActionCommand();
        if (s.equals(decodeString("")))
        {
            // The chooser is created once, made modal, started in MainFrame.getCurrentFile2 and
            // given FileChooseListener; later presses reuse it.
            if (fileChooser == null)
            {
                fileChooser =
                    new FileChooser(6, this,
                        decodeString(""), 0, null);
                fileChooser.setDialogTitle(decodeString(""));
                fileChooser.getDialog().setModal(true);
                Dialogs2.ensureVisibleAndFront(fileChooser.getDialog(), true);
                fileChooser.setCurrentDirectory(MainFrame.getCurrentFile2());
                fileChooser.setFileSelectionMode(1);
                fileChooser.addActionListener(new FileChooseListener(this));
            }
            fileChooser.setDialogVisible(true);
        }
        else if (s.equals(decodeString("")))
        {
            // Integer.parseInt only validates: text like 12 passes, while 12a, an empty field or
            // 99999999999, beyond the int range, shows a message and returns before any setting is
            // written, leaving the dialog open.
            String s1 = numberField.getText();
            try
            {
                Integer.parseInt(s1);
            }
            catch (NumberFormatException numberFormatException)
            {
                Dialogs2.showMessageIn(this, decodeString(""));
                return;
            }
            // The old root is kept so that, when the root changes, PathSettings.setLatestJar and
            // setAltDir are cleared after the new values are stored.
            String s2 = PathSettings.getRootPath();
            PathSettings.setRootPath(pathList.getEditorText());
            pathList.commitEditorText();
            PathSettings.setAltRootPath((String) fileCombo.getSelectedItem());
            PathSettings.setPrimaryDir((FolderRef) primaryCombo.getSelectedItem());
            PathSettings.setSecondaryDir((FolderRef) secondaryCombo.getSelectedItem());
            if (!PathSettings.getRootPath().equals(s2))
            {
                PathSettings.setLatestJar((FolderRef) null);
                PathSettings.setAltDir((FolderRef) null);
            }
            // The text is stored as typed, not the parsed number.
            PathSettings.setSelectedName(s1);
            setVisible(false);
        }
        else if (s.equals(decodeString("")))
        {
            // Closes without writing anything back.
            setVisible(false);
        }
    }

    /**
     * Null yields null; a directory equal to cachedDirectory gets the same cached list object
     * back, otherwise PathSettings.listSubdirectories is called and the result cached.
     */
    private List loadFileList(File file)
    {
        if (file == null)
        {
            return null;
        }
        if (file.equals(cachedDirectory))
        {
            return cachedFiles;
        }
        cachedFiles =
            PathSettings.listSubdirectories(file);
        cachedDirectory = file;
        return cachedFiles;
    }

    /**
     * Package listeners use these accessors to trigger a refresh or reload, or to reach the
     * chooser and path list.
     */
    static void invokeRefreshFileList(SettingsDialog2 settingsDialog2)
    {
        settingsDialog2.refreshFileList();
    }

    static FileChooser getFileChooser(SettingsDialog2 settingsDialog2)
    {
        return settingsDialog2.fileChooser;
    }

    static HistoryComboBox getPathList(SettingsDialog2 settingsDialog2)
    {
        return settingsDialog2.pathList;
    }

    static void invokeLoadSettings(SettingsDialog2 settingsDialog2)
    {
        settingsDialog2.loadSettings();
    }

    /**
     * Same per-index XOR scheme as JarViewerFrame's decodeString, with a different five-value
     * cycle; applying it twice restores the input.
     */
    private static String decodeString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        do
        {
            if (j >= i)
            {
                break;
            }
            int k = j++;
            char c = ac[k];
            int l;
            switch (k % 5)
            {
            case 0:
                l = 'W';
                break;

            case 1:
                l = '9';
                break;

            case 2:
                l = 'P';
                break;

            case 3:
                l = '\006';
                break;

            default:
                l = '/';
                break;
            }
            ac[k] = (char) (c ^ l);
        }
        while (true);
        return new String(ac);
    }
}
