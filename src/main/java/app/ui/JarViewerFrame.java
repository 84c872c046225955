/*
 * Shows a JAR archive's entries in a sortable table and extracts all or the selected entries into
 * a chosen directory. Menu and toolbar commands reach actionPerformed, which changes the sort mode
 * or opens one of two lazily built choosers. openJarFile loads an archive through setJarFile,
 * which also closes the previous archive, deletes any temp file and enables extraction.
 * extractEntries copies entries to disk, skipping names that resolve outside the destination.
 * Hiding the dialog closes the archive, and the static accessors at the end let package classes
 * reach private state.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

public class JarViewerFrame
    extends CenteredDialog
    implements ActionListener, FileListProvider
{

    /**
     * The code treats row i of this table as element i of the model's getEntries() array, both
     * when extracting a selection and in getFiles.
     */
    private JTable jarTable;

    /**
     * Disabled in the constructor and afterwards enabled only while an archive is open, as set in
     * setJarFile.
     */
    private MaskedMenuItem extractMenu;

    private MenuItemButton extractButton;

    /**
     * Archive currently shown; extractEntries reads entry data from it, and setJarFile closes it
     * before replacing it, including with null when the dialog hides.
     */
    private JarFile openJar;

    /**
     * Set only through setTempFile; setJarFile deletes it and clears the reference whenever the
     * archive changes.
     */
    private File tempFile;

    private JLabel statusLabel;

    /**
     * Set after each extraction that reports its result, in System.currentTimeMillis units.
     */
    private long lastExtractTime;

    /**
     * Both filters are static and so shared by every instance; only the open chooser uses them.
     */
    private static ExtensionFilter jarFilter = new ExtensionFilter(decodeString(""), decodeString(""));

    private static ExtensionFilter allFilesFilter = new ExtensionFilter(decodeString(""), decodeString(""));

    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    private static Date startDate;

    /**
     * Built in the static initializer with SHORT date and time styles.
     */
    private static DateFormat dateFormat;

    /**
     * Sort modes; their values follow the order of the radio items in the sort menu, and
     * setViewMode stores one in viewMode.
     */
    private static final int SORT_NAME = 0;

    private static final int SORT_SIZE = 1;

    private static final int SORT_DATE = 2;

    private static final int SORT_PACKED = 3;

    private static final int SORT_RATIO = 4;

    /**
     * Starts at SORT_NAME, so the first radio item is built selected.
     */
    private int viewMode = SORT_NAME;

    /**
     * Both choosers are created on first use and then reused, so they keep their directory and
     * settings between shows.
     */
    private FilterDialog openChooser;

    private FilterDialog extractChooser;

    static
    {
        numberFormat.setGroupingUsed(true);
        startDate = new Date();
        dateFormat = DateFormat.getDateTimeInstance(3, 3);
    }

    /**
     * Builds a scroll pane around the table, a two-button toolbar whose second button extracts, a
     * status label and two menus.
     */
    public JarViewerFrame(JFrame parent)
    {
        super(parent);
        setTitle(decodeString(""));
        jarTable = new JTable(new JarEntryTableModel(this, new ZipEntryComparator(this)));
        jarTable.addMouseMotionListener(new TimeoutMouseMotionListener(this));
        new ArchiveDragSourceListener(this, jarTable, this);

        Component component = new SyncBackgroundScrollPane(jarTable);
        component.addMouseListener(new ClearSelectionListener(this));
        getContentPane().setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel(false);
        buttonPanel.setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, decodeString(""));

        buttonPanel.add(component, decodeString(""));

        ButtonPanel toolbar = new ButtonPanel();
        toolbar.addButtons(new AbstractButton[] {
            new MenuItemButton(decodeString(""), decodeString(""), ButtonIcons.load(decodeString(""))),
            extractButton = new MenuItemButton(decodeString(""), decodeString(""), ButtonIcons.load(decodeString(""))) }, this);

        extractButton.setEnabled(false);
        buttonPanel.add(toolbar, decodeString(""));

        // A single space rather than empty text keeps the label one line tall when packed;
        // setStatus also prefixes a space.
        statusLabel = new JLabel(" ");
        getContentPane().add(statusLabel, decodeString(""));

        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        menuBar.add(new MnemonicMenu(decodeString(""), 'F', null,
            new Object[] { decodeString(""),
            extractMenu = new MaskedMenuItem(decodeString("")),
            null, decodeString("") }, this));

        extractMenu.setEnabled(false);

        JMenuItem[] items;
        // The five radio items are listed in the same order as the SORT constants, and only the
        // one matching viewMode starts selected.
        menuBar.add(new MnemonicMenu(decodeString(""), 'S', null,
                items = new JMenuItem[] {
                                    new RadioMenuItem(decodeString(""), viewMode == SORT_NAME),
                                    new RadioMenuItem(decodeString(""), viewMode == SORT_SIZE),
                                    new RadioMenuItem(decodeString(""), viewMode == SORT_DATE),
                                    new RadioMenuItem(decodeString(""), viewMode == SORT_PACKED),
                                    new RadioMenuItem(decodeString(""), viewMode == SORT_RATIO)
                                }, this ) );

        ButtonGroup group = new ButtonGroup();
        for (int i = 0 ; i < items.length ; i++)
        {
            group.add(items[i]);
        }
    }

    /**
     * Commands are tested in order and the first match wins; the last two use startsWith, so any
     * command beginning with those texts matches, and a command matching nothing is ignored.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        String s = actionEvent.getActionCommand();
        if (s.equals(decodeString("")))
        {
            setVisible(false);
        }
        else if (s.equals(decodeString("")))
        {
            setViewMode(SORT_NAME);
        }
        else if (s.equals(decodeString("")))
        {
            setViewMode(SORT_SIZE);
        }
        else if (s.equals(decodeString("")))
        {
            setViewMode(SORT_DATE);
        }
        else if (s.equals(decodeString("")))
        {
            setViewMode(SORT_PACKED);
        }
        else if (s.equals(decodeString("")))
        {
            setViewMode(SORT_RATIO);
        }
        else if (s.startsWith(decodeString("")))
        {
            showOpenDialog();
        }
        else if (s.startsWith(decodeString("")))
        {
            showExtractDialog();
        }
    }

    /**
     * Stores the mode first, re-sorts the model and then fires a full data change so the table
     * redraws every row in the new order.
     */
    private void setViewMode(int viewMode)
    {
        this.viewMode = viewMode;
        ((JarEntryTableModel)jarTable.getModel()).sortEntries();
        ((JarEntryTableModel)jarTable.getModel()).fireTableDataChanged();
    }

    private void showOpenDialog()
    {
        if (openChooser == null)
        {
            // Built once, with the all-files filter added first and preselected and the start
            // directory taken from MainFrame.getCurrentFile2.
            openChooser = new FilterDialog(0, this, null, null, null, false, false, 0);
            openChooser.addChoosableFileFilter(allFilesFilter);
            openChooser.addChoosableFileFilter(jarFilter);
            openChooser.setFileFilter(allFilesFilter);
            openChooser.initFilterField();
            openChooser.setCurrentDirectory(MainFrame.getCurrentFile2());
            openChooser.addActionListener(new ImportActionListener(this));
        }
        openChooser.setDialogVisible(true);
    }

    /**
     * On failure the error is shown in the open chooser, false is returned and the current archive
     * stays open. FileNotFoundException is a subclass of IOException, so it must be caught first,
     * though both branches act alike.
     */
    public boolean openJarFile(File file)
    {
        JarFile jarFile = null;
        try
        {
            jarFile = new JarFile(file);
        }
        catch (FileNotFoundException e)
        {
            Dialogs2.showMessageIn(openChooser, Dialogs2.describeFileError(e, file, decodeString("")));
            return false;
        }
        catch (IOException ioException)
        {
            Dialogs2.showMessageIn(openChooser, Dialogs2.describeFileError(ioException, file, decodeString("")));
            return false;
        }

        setJarFile(jarFile);
        setTitle(new StringBuffer().append(decodeString("")).append(Dialogs2.buildFileName(null, file, "", null)).toString());

        return true;
    }

    /**
     * Close failures on the old archive are ignored so the switch always completes; passing null
     * clears the table and disables both extract controls.
     */
    private void setJarFile(JarFile jarFile)
    {
        if (openJar != null)
        {
            try
            {
                openJar.close();
            }
            catch (IOException e)
            {}
        }
        if (tempFile != null)
        {
            Dialogs2.deleteRecursively(tempFile);
            tempFile.delete();
            tempFile = null;
        }
        openJar = jarFile;
        ((JarEntryTableModel)jarTable.getModel()).setJarFile(jarFile);
        extractMenu.setEnabled(jarFile != null);
        extractButton.setEnabled(jarFile != null);
    }

    /**
     * On a show while hidden, the dialog packs and then grows to at least half the screen in each
     * dimension if either side is smaller: on a 1920x1080 screen a packed 600x700 becomes 960x700
     * and the first column gets 480. Hiding closes the archive, so the next show starts empty.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            if (!isVisible())
            {
                pack();
                Dimension dimension = getToolkit().getScreenSize();
                if (dimension.width / 2 > getWidth() || dimension.height / 2 > getHeight())
                {
                    int width = Math.max(getWidth(), dimension.width / 2);
                    setSize(width, Math.max(getHeight(), dimension.height / 2));
                    jarTable.getColumn(jarTable.getColumnName(0)).setPreferredWidth(width / 2);
                }
            }
            setLocationRelativeTo(getOwner());
        }
        else
        {
            setJarFile((JarFile) null);
        }

        super.setVisible(visible);
    }

    /**
     * Built once with a modal dialog and an approve button with mnemonic E; each show re-selects
     * the radio choice from the current row selection and disables it when no rows are selected.
     */
    private void showExtractDialog()
    {
        if (extractChooser == null)
        {
            extractChooser = new FilterDialog(6, this, new String[] {
                decodeString(""),
                decodeString("") }, decodeString(""), decodeString(""), false, false, 0);
            extractChooser.setFileSelectionMode(1);
            extractChooser.setDialogTitle(decodeString(""));
            extractChooser.setApproveButtonText(decodeString(""));
            extractChooser.setApproveButtonMnemonic('E');
            extractChooser.setApproveButtonToolTipText(decodeString(""));
            extractChooser.initFilterField();
            extractChooser.getDialog().setModal(true);
            Dialogs2.ensureVisibleAndFront(extractChooser.getDialog(), true);
            extractChooser.setCurrentDirectory(MainFrame.getCurrentFile2());
            extractChooser.addActionListener(new OpenDirActionListener(this));

        }
        extractChooser.selectRadio(jarTable.getSelectedRowCount() == 0 ? decodeString("") : decodeString(""));
        extractChooser.setRadioEnabled(jarTable.getSelectedRowCount() != 0);
        extractChooser.setDialogVisible(true);
    }

    /**
     * With the flag true only selected rows are taken; with it false every entry is. The list
     * always goes to extractEntries with messages on and existing files overwritten.
     */
    private boolean extractSelected(File destination, boolean skipExisting)
    {
        JarEntry[] entries = ((JarEntryTableModel)jarTable.getModel()).getEntries();
        List filteredEntries = new ArrayList();
        for (int i = 0 ; i < entries.length ; i++)
        {
            if (skipExisting && !jarTable.isRowSelected(i))
            {
                continue;
            }
            filteredEntries.add(entries[i]);
        }
        return extractEntries(destination, filteredEntries, true, false);
    }

    /**
     * Returns false only when Dialogs2.isDirectorySafe rejects the destination or it does not
     * exist; after that it returns true even if some entries fail, each failure being reported
     * when showMessages is set and the entry skipped.
     */
    private boolean extractEntries(File destination, List entries, boolean showMessages, boolean skipExisting)
    {
        if (!(Dialogs2.isDirectorySafe(destination)))
        {
            if (showMessages)
            {
                Dialogs2.showMessageIn(this, new StringBuffer().append(decodeString("")).append(destination.getAbsolutePath()).append(decodeString("")).append(decodeString("")).toString());
            }
            return false;
        }
        if (!destination.exists())
        {
            if (showMessages)
            {
                Dialogs2.showMessageIn(this, new StringBuffer().append(decodeString("")).append(destination.getAbsolutePath()).append(decodeString("")).append(decodeString("")).toString());
            }
            return false;
        }
        byte[] buffer = new byte[1025];
        Iterator iterator = entries.iterator();
        // i counts files written, dirCount directories created, and lastModFile holds the last
        // file written for the status message.
        int i = 0, dirCount = 0, length;
        File lastModFile = null, file;
        ZipEntry je;
        BufferedInputStream in;
        BufferedOutputStream out;
        while (iterator.hasNext())
        {
            je = (JarEntry) iterator.next();
            // Entry names are resolved against the destination; a name such as ../x whose
            // canonical path lands outside it is skipped without any message.
            file = new File(destination, je.getName());
            if (!isWithinDirectory(destination, file))
            {
                continue;
            }
            // Existing directories are skipped without being counted; only directories this call
            // creates add to dirCount, and a failed mkdirs is reported.
            if (je.isDirectory())
            {
                if (file.exists())
                {
                    continue;
                }
                if (file.mkdirs())
                {
                    dirCount++;
                    continue;
                }
                if (showMessages)
                {
                    Dialogs2.showMessageIn(this, new StringBuffer().append(decodeString("")).append(file).append(decodeString("")).toString());
                }
                continue;

            }
            // skip over the file if it's in the way
            if (skipExisting && file.exists())
            {
                continue;
            }

            // Parent folders are created for file entries too, since an archive need not list
            // directory entries before the files inside them.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists())
            {
                if (!parent.mkdirs())
                {
                    if (showMessages)
                    {
                        Dialogs2.showMessageIn(this, new StringBuffer().append(decodeString("")).append(parent).append(decodeString("")).toString());
                    }
                    continue;
                }
            }
            // If the entry can't be opened, nothing is written and the loop moves on to the next
            // entry.
            try
            {
                in = new BufferedInputStream(openJar.getInputStream(je));
            }
            catch (ZipException e)
            {
                if (showMessages)
                {
                    Dialogs2.showMessageIn(this, new StringBuffer().append(decodeString("")).append(e.getMessage()).toString());
                }
                continue;
            }
            catch (IOException e)
            {
                if (showMessages)
                {
                    Dialogs2.showMessageIn(this, new StringBuffer().append(decodeString("")).append(e.getMessage()).toString());
                }
                continue;
            }
            try
            {
                // Opening the output truncates any existing file; if it fails, the already opened
                // input is closed before moving on.
                out = new BufferedOutputStream(new FileOutputStream(file));
            }
            catch (IOException e)
            {
                if (showMessages)
                {
                    Dialogs2.showMessageIn(this, Dialogs2.describeFileError(e, file, decodeString("")));
                }
                Dialogs2.closeInputStream(in);
                continue;
            }


            // Both streams are closed after the copy whether or not it succeeded.
            try
            {
                while ((length = in.read(buffer, 0, 1024)) != -1)
                {
                    out.write(buffer, 0, length);
                }
            }
            catch (IOException e)
            {
                if (showMessages)
                {
                    Dialogs2.showMessageIn(this, Dialogs2.describeFileErrorSuffix(e, file, decodeString("")));
                }
            }
            i++;
            lastModFile = file;

            Dialogs2.closeInputStream(in);
            Dialogs2.closeOutputStream(out);
        }
        // With no new directories and exactly one file, that file is named, and lastModFile is
        // then known to be non-null; with no directories otherwise a file count is shown, even 0;
        // for 3 files and 2 new directories the third form is used.
        if (showMessages)
        {
            if (dirCount == 0 && i == 1)
            {
                setStatus(new StringBuffer().append(decodeString("")).append(lastModFile.getName()).append(decodeString("")).append(destination).append(decodeString("")).toString());
            }
            else if (dirCount == 0)
            {
                setStatus(new StringBuffer().append("").append(i).append(decodeString("")).append(destination).append(decodeString("")).toString());
            }
            else
            {
                setStatus(new StringBuffer().append("").append(i).append(decodeString("")).append(dirCount).append(decodeString("")).append(destination).append(decodeString("")).toString());
            }
            lastExtractTime = System.currentTimeMillis();
        }
        // Runs after every extraction that passed the destination checks, even a silent one.
        MainFrame.refreshViews();

        return true;
    }

    /**
     * Returns the selected entries in model order as this frame's FileListProvider view; the list
     * is empty when nothing is selected.
     */
    public List getFiles()
    {
        JarEntry[] entries = ((JarEntryTableModel)jarTable.getModel()).getEntries();
        List filteredEntries = new ArrayList();
        for (int i = 0 ; i < entries.length ; i++)
        {
            if (!jarTable.isRowSelected(i))
            {
                continue;
            }
            filteredEntries.add(entries[i]);
        }
        return filteredEntries;
    }

    private void setStatus(String s)
    {
        statusLabel.setText(new StringBuffer().append(" ").append(s).toString());
    }

    /**
     * Compares canonical paths, which resolve . and .. segments, and requires the target to equal
     * the base or start with the base plus a separator. With base /out, /out/a passes while
     * /outside and /out/../x fail. Any IOException counts as outside.
     */
    private static boolean isWithinDirectory(File directory, File file)
    {
        try
        {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * These static accessors give other classes in the package, such as the listeners created
     * here, access to private fields and methods.
     */
    static int getViewMode(JarViewerFrame jarViewerFrame)
    {
        return jarViewerFrame.viewMode;
    }

    static NumberFormat getNumberFormat()
    {
        return numberFormat;
    }

    static Date getStartDate()
    {
        return startDate;
    }

    static DateFormat getDateFormat()
    {
        return dateFormat;
    }

    static long getLastExtractTime(JarViewerFrame jarViewerFrame)
    {
        return jarViewerFrame.lastExtractTime;
    }

    static long setLastExtractTime(JarViewerFrame jarViewerFrame, long l)
    {
        jarViewerFrame.lastExtractTime = l;
        return l;
    }

    static void setStatusText(JarViewerFrame jarViewerFrame, String s)
    {
        jarViewerFrame.setStatus(s);
    }

    static JTable getJarTable(JarViewerFrame jarViewerFrame)
    {
        return jarViewerFrame.jarTable;
    }

    static FilterDialog getOpenChooser(JarViewerFrame jarViewerFrame)
    {
        return jarViewerFrame.openChooser;
    }

    static FilterDialog getExtractChooser(JarViewerFrame jarViewerFrame)
    {
        return jarViewerFrame.extractChooser;
    }

    /**
     * Extraction entry points for those classes; they return what extractSelected and
     * extractEntries return.
     */
    static boolean extractSelectedFrom(JarViewerFrame jarViewerFrame, File file, boolean flag)
    {
        return jarViewerFrame.extractSelected(file, flag);
    }

    static File getTempFile(JarViewerFrame jarViewerFrame)
    {
        return jarViewerFrame.tempFile;
    }

    static File setTempFile(JarViewerFrame jarViewerFrame, File file)
    {
        jarViewerFrame.tempFile = file;
        return file;
    }

    static boolean extractEntriesFrom(JarViewerFrame jarViewerFrame, File file, List list, boolean flag, boolean flag1)
    {
        return jarViewerFrame.extractEntries(file, list, flag, flag1);
    }

    /**
     * Returns a new string in which each character is XORed with one of five values chosen by its
     * index modulo 5, so applying it twice restores the input.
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
                l = 70;
                break;

            case 1:
                l = 13;
                break;

            case 2:
                l = 111;
                break;

            case 3:
                l = 52;
                break;

            default:
                l = 36;
                break;
            }
            ac[k] = (char) (c ^ l);
        }
        while (true);
        return new String(ac);
    }
}
