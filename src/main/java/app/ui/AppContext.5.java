package app.ui;

import app.core.TextStyleProvider;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The main application window.
 */

public class AppContext extends JFrame implements ActionListener,
        InvocationListener, TextStyleProvider, ProjectListener,
        FileTreeListener, ConsoleListener {

/* ================================================================ */

    private static final String menuLabels[] = {
            decodeText(""),
            decodeText(""),
            decodeText("")
    };

    private static final String PANEL_NAMES[] = {
            decodeText("")
    };

    private static final String[][] menuGroups = {

            menuLabels,
            labelsPair,
            PANEL_NAMES,
            labelsLarge
    };

    private RecentFiles dialogHelper;

    private FlaggedCheckBoxMenuItem autoSaveItem;
    private FlaggedCheckBoxMenuItem closeAction;
    private FlaggedCheckBoxMenuItem auxMenu;
    private FlaggedCheckBoxMenuItem optionFive;
    private FlaggedCheckBoxMenuItem closeAction2;
    private FlaggedCheckBoxMenuItem copyAction2;


    private ConsolePanel editorPanel;
    private TerminalPanel consolePanel;
    private MnemonicMenu fileMenu;
    private JMenu recentMenu = new MnemonicMenu(decodeText(""), null);
    private JMenu helpMenu = new MnemonicMenu(decodeText(""), null);
    private JSplitPane lowerSplit;
    private JSplitPane mainSplit;
    private TabStrip tabStrip;
    private static AppContext instance;
    private String currentName;
    private boolean unknownFormat = false;
    private String lastFile;
    private String currentPath2;
    private List buttonItems = new ArrayList();
    private ArrayList deferredTasks;
    private FileChooserLauncher settings = new FileChooserLauncher(decodeText(""), decodeText(""), decodeText(""), 0);
    private static boolean autoSaveEnabled = PlatformInfo.isTypeOne();
    private static boolean busyFlag = false;
    private static boolean debugMode = false;
    private static String DEFAULT_ENCODING = decodeText("");
    private static String activeTheme = DEFAULT_ENCODING;
    private static String emptyNames[] = new String[0];
    private static final int MODE_IDE = 2;
    private Settings caretState;
    private int frameWidth = -1;
    private int frameHeight;
    private int lastRow = -1;
    private int pendingCount;
    private Box toolbarBox;
    private boolean active;
    private boolean initDone = true;
    private FileChooserPanel treeModel;
    private ButtonGroup groupB;
    private JMenuItem[] lookItems;
    private JFrame detachedFrame;
    private boolean autoSave = true;
    private ActionListener exitListener = new DispatchCommandListener(this);

    private static File dirF;
    private boolean confirmOnClose = false;
    private boolean dirty;
    private boolean canSave;
    private static boolean exitRequested;
    private boolean flagG;
    private boolean activeState;
    private boolean flagI = false;
    private File currentFile2;
    private String baseTitle;

    private static String savedText;
    private UrlDialog externalHook;


    public static File getSettingsFile() {
        return dirF;
    }

    public void applyState(boolean show, boolean confirm, boolean reload,
                           boolean focus) {

        confirmOnClose = confirm;

        DocumentWindow.setModeFlags(show, confirm, reload);

        editorPanel.setRunEnabled(confirmOnClose || reload);
        consolePanel.setEnabledState(show);


        if (confirmOnClose || reload) {
          AppUtils.setDialogsEnabled(instance.editorPanel, false);
        }


        if (show) {
            consolePanel.setBinaryMode(false);
        }


        if (show && !isBackgroundMode()) {

            boolean wasInCloset = consolePanel.isVisible();

            AppUtils.showPanel(consolePanel);


            if (focus) {
                if (!wasInCloset) {
                    // not shown yet, so focus it once it is
                    SwingUtilities.invokeLater(new ConsoleFocusTask(this));
                } else {
                    consolePanel.requestFocus();
                }
            }
        } else {

            // detach the console from its output stream
            consolePanel.writeTo((OutputStream) null);

        }


        //after everything else
        if (flagG) {
            stopAndClear();
        } else if (!show && activeState) {
            stopAndClear();
        }


    }

    public static void redirectOutput(OutputStream stream) {

        instance.consolePanel.writeTo(stream);

    }

    public static void appendOutput(String r, int format) {

        instance.consolePanel.sendText(r, format);
    }

    public static void writeBytes(final byte[] buf, final int off,
                                  final int len) {

        instance.consolePanel.sendBytes(buf, off, len);


    }


    public static void openFileLocation(File f) {
        FileCache.invalidate(f);
        instance.treeModel.onFileChanged(f.getParentFile());
    }

    //show file in folder

    public static void showFileFolder(File f) {

        instance.treeModel.onFileChanged(f.getParentFile());
    }


    public static void openFileAndRefresh(File file) {

        FileCache.invalidate(file);
        instance.treeModel.onFileChanged(file.getParentFile());


        //repaint the tree once, however many projects were refreshed
        int count = 0;

        List files = Project.getOpenList();

        for (int i = 0; i < files.size(); i++) {
            Project panel = (Project) files.get(i);

            if (panel.refreshFiles(file)) {
                count = 1;
            }
        }

        //if anything was refreshed
        if (count != 0) {

            instance.fileTree.repaint();

        }


    }

    private boolean saveFile(File source, String name, boolean temp,
                             boolean exiting) {


        if (!canSave) {
            AppUtils.showWarningIn(this, decodeText(""));
            return false;
        }

        if (dialogHelper != null) {
            dialogHelper.save();
        }

        String output;

        if (source == null) {
            output = buildSettingsText(temp, exiting);
        }
        //a named settings file starts with its escaped name
        else {
            output = new StringBuffer().append("").append(
                    AppUtils.escapeString(name)).append(
                    "\n").append(buildSettingsText(temp, exiting)).toString();
        }

        String result;
        if (source == null) {

            result = FileCache.writeCached(decodeText(""), output);
        }
        else {
            result = FileCache.writeFile(source, output);
        }

        if (result != null) {
            AppUtils.showMessageIn(this,
                    new StringBuffer().append(
                            decodeText("")).append(result).toString());
            return false;
        }

        return true;
    }

    private boolean replaceCurrentFile(File file, boolean unsaved, boolean stay,
                                       Component dialog) {

        File oldFile = currentFile2;
        String oldTitle = baseTitle;


        File prev = null;

        Project p1 = getActiveProject();

        if (p1 != null) {
            prev = p1.getFile();
        }


        boolean ok;

        dirty = true;

        ok = loadFromFile(file, unsaved, stay, dialog);

        dirty = false;


        File current = null;

        Project p = getActiveProject();

        if (p != null) {
            current = p.getFile();
        }

        if (!objectsEqual(oldFile, currentFile2) || !objectsEqual(prev, current) ||
                unsaved) {

            refreshTitle(!unsaved);

        }

        if (!objectsEqual(oldFile, currentFile2)) {

            refreshTitle(dialogHelper.copyEntries());
        }

        if (!objectsEqual(baseTitle, oldTitle)) {
            Settings.getSettingsInstance().setTitle(null);
        }


        return ok;
    }

    private static boolean objectsEqual(Object o1, Object o2) {

        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }

        return o1.equals(o2);
    }


    private boolean loadFromFile(File source, boolean allTabs, boolean temp,
                                 Component sender) {

        if (!allTabs) {

            if (!confirmProceed(true, decodeText(""), sender)) {
                return false;
            }

            // Prompt to end the current run if there is one
            if (!ProcessRunner.confirmRun(
                    sender,
                    decodeText(""),
                    decodeText(""))) {
                return false;
            }

            if (canSave) {

                if (temp) {
                    saveFile(currentFile2, baseTitle, true, true);
                }


                deleteBackups();

            }



        }


        Object content;

        if (source == null) {
            content = FileCache.readCached(decodeText(""));
        }
        else {
            content = FileCache.readFileChars(source);
        }

        if (content == null && source != null) {
            content = new StringBuffer().append(
                    decodeText("")).append(
                    source).append(decodeText("")).toString();
        }

        String name = null;

        if (source != null && content instanceof char[]) {

            char[] chars = (char[]) content;

            int marker = -1;

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '\n') {
                    marker = i;
                    break;
                }
            }

            //a named settings file starts with '*' and its name on the first line
            if (marker > 0 && chars[0] == '*') {

                String s = new String(chars, 1, marker - 1);
                name = AppUtils.unescapeRange(s, 0, s.length());
            }

            //not a settings file: delete it
            else {
                if (source.delete()) {

                    AppUtils.showMessageIn(sender,
                            new StringBuffer().append(
                                    decodeText("")).append(
                                    source.getAbsolutePath()).append(
                                    decodeText("")).toString());

                } else {
                    AppUtils.showMessageIn(sender,
                            new StringBuffer().append(
                                    decodeText("")).append(
                                    source.getAbsolutePath()).append(
                                    decodeText("")).toString());
                }
                return false;
            }


        }

        boolean ok = applyContents(content);

        dirty = false;



        if (ok) {
            currentFile2 = source;
            baseTitle = name;
        }


        return ok;

    }

    private boolean applyContents(Object contents) {

        //a String here is an error message
        if (contents != null && !(contents instanceof char[])) {

            AppUtils.showWarningIn(this,
                    new StringBuffer().append(
                            decodeText("")).append(
                            (String) contents).toString());

            return false;
        }

        if (contents != null) {


            applySettingsText(new String((char[]) contents));

            // no settings: pick a look and feel
        } else {

            LookAndFeel laf = UIManager.getLookAndFeel();


            if (laf == null) {
                return true;
            }

            String s = laf.getClass().getName();




            if (laf == null || !s.endsWith(decodeText(""))) {


                UIManager.LookAndFeelInfo[] info =
                        UIManager.getInstalledLookAndFeels();

                for (int i = 0; i < info.length; i++) {



                    String name_5 = info[i].getClassName();

                    if (name_5.endsWith(decodeText(""))) {

                        selectLookAndFeel(name_5, new StringBuffer().append(
                                decodeText("")).append(name_5).toString());
                        break;
                    }
                }
            }
        }

        return true;
    }




    private String buildSettingsText(boolean includeName,
                                     boolean includeWorkarea) {

        if (!includeName) {
            return savedText;
        }



        StringBuffer buf = new StringBuffer();


        buf.append(

                new StringBuffer().append(
                        "").append(
                        autoSave ?
                                decodeText("") :
                                decodeText("")).toString());


        String classPath = treeModel.getDisplayPath();

        if (classPath != null) {
            buf.append(
                    new StringBuffer().append(
                            "").append(
                            classPath).append(
                            "\n").toString());
        }

        if (currentName != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            currentName).append("\n").toString());
        } else {
            buf.append(decodeText(""));
        }


        if (includeWorkarea) {

            tabStrip.reindexItems();

            String[] view = DocumentWindow.getOpenDocumentNames();

            if (view != null) {
                buf.append(
                        new StringBuffer().append("").append(
                                AppUtils.joinTabSeparated(view)).append(
                                "\n").toString());
            }

            view = WindowHandle.getSavedLayouts();
            if (view != null) {
                buf.append(
                        new StringBuffer().append("").append(
                                AppUtils.joinTabSeparated(view)).append(
                                "\n").toString());
            }

        }


        buf.append(
                new StringBuffer().append("").append(
                        treeModel.getFilterIndex()).append(
                        "\n").toString());

        //window width and height
        buf.append(
                new StringBuffer().append("").append(
                        AppUtils.encodeInt4Chars(getWidth())).append(
                        AppUtils.encodeInt4Chars(getHeight())).append(
                        "\n").toString());


        if (autoSave) {

            buf.append(
                    new StringBuffer().append("").append(
                            AppUtils.encodeInt4Chars(
                                    lowerSplit.getDividerLocation())).append(
                            AppUtils.encodeInt4Chars(
                                    mainSplit.getDividerLocation())).append(
                            "\n").toString());
        }
        // otherwise the size of the separate frame
        else {
            buf.append(new StringBuffer().append("").append(
                    AppUtils.encodeInt4Chars(detachedFrame.getWidth())).append(
                    AppUtils.encodeInt4Chars(detachedFrame.getHeight())).append(
                    "\n").toString());

        }



        buf.append(new StringBuffer().append("").append(

                FocusTracker.isEnabled() ?
                        decodeText("") :
                        decodeText("")).toString());


        buf.append(new StringBuffer().append("").append(

                DocumentWindow.isEnabled2() ?
                        decodeText("") :
                        decodeText("")).toString());


        //save autosave setting
        buf.append(
                new StringBuffer().append("").append(
                        autoSaveEnabled ?
                                decodeText("") :
                                decodeText("")).toString());

        buf.append(
                new StringBuffer().append("").append(DocumentWindow.getViewMode2())
                        .append("\n").toString());

        buf.append(
                new StringBuffer().append("").append(

                        busyFlag ?
                                decodeText("") :
                                decodeText("")).toString());


        buf.append(new StringBuffer().append(
                "").append(
                AppUtils.escapeString(caretState.getState().
                        toString())).append(
                "\n").toString());

        buf.append(new StringBuffer().append("").append(
                WindowHandle.isPreferInternal() ?
                        decodeText("") :
                        decodeText("")).toString());

        buf.append(new StringBuffer().append("").append(
                flagI ?
                        decodeText("") :
                        decodeText("")).toString());

        buf.append(new StringBuffer().append(
                "").append(
                tabStrip.isChecked() ?
                        decodeText("") :
                        decodeText("")).toString());


        if (includeWorkarea) {

            String[] dirs = Project.getOpenPaths();

            buf.append(
                    new StringBuffer().append("").append(
                            AppUtils.joinTabSeparated(dirs)).append("\n").toString());
        }


        buf.append(decodeText(""));
        buf.append(
                new StringBuffer().append("").append(
                        AppUtils.escapeString(Settings.getSettingsInstance().getState().
                                toString())).append(
                        "\n").toString());


        //flags

        buf.append(
                new StringBuffer().append("").append(DocumentWindow.getFlags())
                        .append("\n").toString());

        buf.append(new StringBuffer().append("").append(
                tabStrip.isExpanded() ? decodeText("") :
                        decodeText("")).toString());

        buf.append(new StringBuffer().append("").append(
                debugMode ? decodeText("") :
                        decodeText("")).toString());


        //only written when not the default
        if (!activeTheme.equals(DEFAULT_ENCODING)) {

            buf.append(
                    new StringBuffer().append("").append(
                            AppUtils.escapeString(activeTheme)).append(
                            "\n").toString());
        }

        String[] s = getOptionValues();

        if (s.length > 0) {
            buf.append(
                    new StringBuffer().append("").append(
                            AppUtils.joinTabSeparated(s)).append("\n").toString());
        }


        buf.append(
                new StringBuffer().append("").append(DocumentWindow.getFlags2())
                        .append("\n").toString());

        String s2 = PathSettings.saveState();

        if (s2 != null) {
            buf.append(
                    new StringBuffer().append("").append(s2).append("\n")
                            .toString());
        }

        //separate window flags
        buf.append(
                new StringBuffer().append("").append(
                        WindowHandle.getToolbarStyle()).append(
                        "\n").toString());

        buf.append(new StringBuffer().append("").append(
                WindowHandle.getMenuStyle()).append(
                "\n").toString());

        buf.append(
                new StringBuffer().append("").append(

                        WindowHandle.getViewMode()).append(
                        "\n").toString());

        buf.append(
                new StringBuffer().append("").append(
                        WindowHandle.getFrameStyle()).append(
                        "\n").toString());


        if (currentPath2 != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            currentPath2).append(
                            "\n").toString());
        }


        //the extras are only written when no settings file is open
        if (currentFile2 == null) {

            buf.append(buildTreeText());
        }

        return new String(buf);
    }

    private String buildTreeText() {

        StringBuffer buf = new StringBuffer();

        String s1 = getMenuItemNames(recentMenu);

        if (s1.length() > 0) {
            buf.append(
                    new StringBuffer().append("").append(s1).append(
                            "\n").toString());
        }

        s1 = getMenuItemNames(helpMenu);

        if (s1.length() > 0) {
            buf.append(
                    new StringBuffer().append("").append(s1).append(
                            "\n").toString());
        }

        if (lastFile != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            lastFile).append(
                            "\n").toString());
        }

        String[] bookNames = treeModel.getBookmarkNames();

        if (bookNames.length != 0) {

            buf.append(
                    new StringBuffer().append("").append(
                            AppUtils.joinTabSeparated(bookNames)).
                            append("\n").toString());


        }

        buf.append(
                new StringBuffer().append("").append(encodeUsageCounts()).
                        append("\n").toString());


        buf.append(
                new StringBuffer().append("").append(
                        AppUtils.escapeString(UpdateChecker.serialize())).append(
                        "\n").toString());


        s1 = treeModel.getSelectedBookmark();

        if (s1.length() > 0) {

            buf.append(
                    new StringBuffer().append("").append(
                            AppUtils.escapeString(s1)).append(
                            "\n").toString());
        }


        buf.append(
                new StringBuffer().append("").append(
                        AppUtils.escapeString(settings.getSavedState())).
                        append("\n").toString());


        if (currentFile2 != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            AppUtils.escapeString(currentFile2.getAbsolutePath())).append("\n").toString());
        }

        return new String(buf);
    }


    /**
     * Applies the settings text written by buildSettingsText: each entry
     * starts with a one-letter key and ends at a newline.
     */
    public void applySettingsText(String contents) {

        SizeRecord sizeRecord = new SizeRecord();


        boolean binary = false;
        int srcIndex = 0;
        String openPath = null;
        String[] filesToOpen = null;
        String[] filesToLoad = null;
        String[] filesToUse = null;


        char c;

        //characters until end
        int width = contents.length();

        for (int i = 0; i < width; i++) {

            c = contents.charAt(i);

            //numeric and boolean entries
            if (c=='a' || c=='b' ||c=='g' || c=='j' || c=='k' || c=='l' || c=='m' ||c=='n' ||
                    c=='t' || c=='v' || c=='w'  || c=='z' || c=='A' || c=='G' || c=='I'
                    || c=='L' || c=='M' || c=='P' ||c=='R' || c=='S' || c=='T' || c=='U') {

                if ((i = AppUtils.parseIntAt(contents, i + 1, sizeRecord)) < 0) {
                    break;
                }

                boolean b2 = (sizeRecord.count != 0);

                if (c == 'a') {
                    setAutoSave(b2, false);
                    autoSaveItem.setSelected(b2);
                } else if (c == 'z') {

                    flagI = b2;
                    setLayoutSwapped(flagI);
                }


                else if (c == 'j') {
                    FocusTracker.setEnabled(!b2);
                    closeAction.setSelected(b2);

                } else if (c == 'v') {

                    setCheckedState(b2);
                } else if (c == 'k') {

                    DocumentWindow.setEnabled2(b2);
                    optionFive.setSelected(b2);

                } else if (c == 'l') {
                    autoSaveEnabled = b2;
                    closeAction2.setSelected(b2);
                }

                else if (c == 't') {
                    setFilterEnabled(b2);

                } else if (c == 'g') {
                    treeModel.setFilterIndex(sizeRecord.count);

                } else if (c == 'm') {
                    DocumentWindow.setViewMode2(sizeRecord.count);

                } else if (c == 'A') {

                    tabStrip.setChecked(b2);
                } else if (c == 'L') {
                    tabStrip.setExpanded(b2);
                } else if (c == 'G') {
                    srcIndex = sizeRecord.count;
                } else if (c == 'I') {
                    DocumentWindow.applyFlags(sizeRecord.count);
                } else if (c == 'M') {
                    debugMode = b2;
                } else if (c == 'P') {
                    DocumentWindow.setFlags2(sizeRecord.count);
                } else if (c == 'R') {

                    WindowHandle.setToolbarStyle(sizeRecord.count);
                } else if (c == 'S') {
                    WindowHandle.setMenuStyle(sizeRecord.count);
                } else if (c == 'T') {
                    WindowHandle.setViewMode(sizeRecord.count);
                } else if (c == 'U') {
                    WindowHandle.setFrameStyle(sizeRecord.count);
                }
            }


        //string entries
          else if (c == 'c' || c=='d' || c=='e' || c=='u' || c=='H'|| c=='N'
                    || c=='Q' || c=='V'
          || c=='d') {


                int end = contents.indexOf('\n', i + 1);

                if (end < 0) {
                    break;
                }

                String name = contents.substring(i + 1, end);

                if (c == 'c') {
                    treeModel.setDisplayPath(name);
                } else if (c == 'd') {
                    boolean loaded = false;

                    LookAndFeel info = UIManager.getLookAndFeel();

                    if (info == null || !info.getClass().getName().equals(
                            name)) {
                        selectLookAndFeel(name, new StringBuffer().append(
                                decodeText("")).append(name).toString());
                    }

                } else if (c == 'e') {

                    openPath = name;
                } else if (c == 'u') {
                    caretState.restoreState(AppUtils.unescapeRange(name, 0, name.length()));

                } else if (c == 'H') {
                    Settings.getSettingsInstance().restoreState(
                            AppUtils.unescapeRange(name, 0, name.length()));
                } else if (c == 'N') {

                    activeTheme = AppUtils.unescapeRange(name, 0, name.length());
                } else if (c == 'Q') {

                    PathSettings.restoreState(name);
                }

          else if (c == 'V') {

                    currentPath2 = name;
                }
            }

            //two numbers of four characters each: frame size or divider locations
            else  if ((c == 'h') || (c == 'i')) {



                if (contents.indexOf('\n', i + 1) != i + 9) {
                    break;
                }



                int width2 = AppUtils.decodeInt(contents, i + 1);
                int height2 = AppUtils.decodeInt(contents, i + 5);


                if (c == 'h') {

                    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                    if (width2 > dim.width) {
                        width2 = dim.width;
                    }
                    if (height2 > dim.height) {


                        height2 = dim.height;
                    }

                    frameWidth = width2;
                    frameHeight = height2;

                    setSize(width2, height2);

                    validate();



                    //place the separate frame below the main one
                    if (!autoSave) {

                        int x1 = getX();
                        int y1 = getY() + height2;

                        if (y1 > dim.height / 2) {

                            y1 = dim.height / 4;
                        }

                        detachedFrame.setLocation(x1, y1);
                    }


                } else if (c == 'i') {

                    if (autoSave) {
                        lastRow = width2;
                        pendingCount = height2;

                        validate();

                        lowerSplit.setDividerLocation(width2);
                        mainSplit.setDividerLocation(height2);

                        if (!initDone) {
                            SwingUtilities.invokeLater(new DividerTask(this,
                                    width2, height2));
                        }

                    } else {
                        detachedFrame.setSize(width2, height2);
                    }
                }
            }

            //lists of names
            else if (c == 'f' || c=='B' || c=='K' || c=='O') {


                int n = contents.indexOf('\n', i + 1);

                if (n < 0) {
                    break;
                }

                String lines[] = AppUtils.splitTabsUnescaped(contents, i + 1, n);

                if (c == 'f') {
                    filesToLoad = lines;
                } else if (c == 'B') {
                    filesToUse = lines;
                } else if (c == 'K') {
                    filesToOpen = lines;
                } else if (c == 'O') {
                    emptyNames = lines;
                }
            }


            //end with exit
            else if (c == 'X') {
                break;
            }


            //skip to end of this part
            if ((i >= width) || (i = contents.indexOf('\n', i)) == -1) {
                break;
            }
        }


        if (filesToLoad != null) {

            if (filesToOpen == null && !exitRequested) {

                for (int i = 0; i < filesToLoad.length; i++) {

                    queueOpen(filesToLoad[i]);
                }
            }
        }

        boolean fileOpened = false;

        if (filesToUse != null) {

            fileOpened = true;

            for (int i = 0; i < filesToUse.length; i++) {
                if (filesToUse[i].length() > 0) {
                    openFile(new File(filesToUse[i]), this, true, false, false);
                }
            }

        }

        File binChooser = null;

        if (openPath != null) {
            binChooser = new File(openPath);
        }



        if (!fileOpened && binChooser != null && binChooser.exists()) {
                openFile(binChooser, this, true, false, false);

        }


        if (filesToOpen != null && !exitRequested) {

            String optName;

            for (int i = 0; i < filesToOpen.length; i++) {
                optName = filesToOpen[i];

                if (optName.startsWith("")) {

                    queueDocument(optName);

                } else {

                    queueOpen(optName);
                }
            }
        }

        ///////////////////////// update the gui /////////////////////////////

        if (isVisible() || deferredTasks != null) {

            Runnable r = new RefreshRunnable(this);

            if (isVisible()) {
                SwingUtilities.invokeLater(r);
            }
            // run later, once the window is shown
            else {
                deferredTasks.add(r);
            }
        }


        if (srcIndex < 1) {
            applyConfig(contents);
        }




        if (externalHook != null) {

            externalHook.setValues(debugMode, activeTheme);
        }

        refreshNode2(null, true, true);


    }

}
