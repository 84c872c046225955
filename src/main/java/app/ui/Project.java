/*
 * Keeps the open projects of the application. Each Project holds a Settings object, a set of
 * RelativePathFile entries and up to four lazily created windows (editor, source, export, tree).
 * writeState stores the settings, each window's state and the entry list as length-prefixed
 * sections, and readState parses them back. A window that is not open keeps its section text in a
 * pending field, which is applied when the window is first created and written back unchanged on
 * save. The static lists openProjects and projectsByFile index the projects: open adds to them,
 * setCurrentFile re-keys them and close saves before removing. The class also runs external
 * commands over the project's files through ProcessRunner and shares one help viewer window among
 * all projects.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import app.browser.ui.HelpFrame;
import app.classfile.ClassInfo;
import app.classfile.ClassScanner;
import app.classfile.SourceRange;
import app.graph.EditorWindow;

/**
 * Compares projects by base name (see compareTo), so two projects whose files share a name compare
 * as equal.
 */
public class Project implements Comparable, ProgressCallback, SelectionCallback {
    /**
     * Incremented once per construction, so instanceId values count up from 0 in creation order.
     */
    private static int nextInstanceId = 0;
    public int instanceId;
    private File file = null;
    private String displayName = "";
    private String windowTitle = "";
    private String baseName = "";
    /**
     * Settings created by the constructor; both this project and the global settings instance are
     * registered as its listeners.
     */
    private Settings state;

    private static Object lock = new Object();
    /**
     * Holds RelativePathFile entries, which the code also casts to File; contains and remove are
     * called with plain File arguments, so matching relies on the entries' equals and hashCode.
     */
    private Set files = new HashSet();

    private static String configName = unscramble("");
    /**
     * Project file suffix: isProjectFile tests it, and setCurrentFile and getStem strip it from
     * the file name.
     */
    private static String fileSuffix = unscramble("");

    /**
     * Open projects in the order they were opened; open appends only projects that loaded without
     * error, and close removes them.
     */
    private static List openProjects = new ArrayList();

    /**
     * Maps a project file to its Project. setCurrentFile updates it unless initialOpen is true,
     * close removes the entry, and recoverAutosave removes the entry its temporary project added.
     */
    private static HashMap projectsByFile = new HashMap();


    private EditorWindow editor;
    /**
     * Escaped editor state kept while no editor exists; openEditor restores and clears it, and
     * writeState saves it as is.
     */
    private String pendingEditorState;
    private ExportDialog sourceWindow;
    /**
     * Source window settings kept until showSourceWindow creates the window.
     */
    private String pendingSourceState;

    private SaveFileDialog treeWindow;
    /**
     * Tree window value kept until showTreeWindow creates the window; getTreeRoot also parses it
     * when the window is absent.
     */
    private String pendingTreeState;

    /**
     * Bit flags used by openEditor and listFiles; openEditor also tests the bits 8 and 0x10
     * directly.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;

    /**
     * One viewer and its icon shared by every project; openUrl creates them on first use.
     */
    private static HelpFrame viewerWindow;
    private static Image viewerIcon;

    private FilterDialog openDialog;
    private FilterDialog moveDialog;
    private FileOptionsDialog saveDialog;
    /**
     * Set by suspend and cleared by resume; isSuspended reports it.
     */
    private boolean suspended;
    /**
     * recoverAutosave returns this after its modal chooser closes; the code shown here never
     * assigns it.
     */
    public static File pickedFile;

    private EntryListDialog exportDialog;

    /**
     * Export dialog state kept until showExportDialog creates the dialog.
     */
    private String pendingExportState;

    public static int count() {
        return openProjects.size();
    }

    public static Project getInstance(int index) {
        return (Project) openProjects.get(index);
    }

    /**
     * Result is in openProjects order; a project without a file gets an empty string in its slot.
     */
    public static String[] getOpenPaths() {
        String[] result = new String[openProjects.size()];
        for (int i = 0; i < openProjects.size(); i++) {
            File c = ((Project) openProjects.get(i)).file;
            if (c == null) {

                result[i] = "";
            } else
                result[i] = c.getAbsolutePath();
        }
        return result;
    }


    /**
     * Saves every open project in list order; a failed write shows a warning through writeState
     * and the loop still goes on.
     */
    public static void saveAll() {
        for (int i = 0; i < openProjects.size(); i++) {
            ((Project) openProjects.get(i)).save();
        }
    }


    /**
     * Writes to the current file, or to the cache entry when the project has no file (see
     * writeState).
     */
    public void save() {
        writeState(file, MainFrame.getInstance2());
    }

    public static String getConfigName() {
        return configName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBaseName() {
        return baseName;
    }

    /**
     * Returns -1 for any non-Project argument.
     */
    public int compareTo(Object o) {
        if (!(o instanceof Project))
            return -1;
        return getBaseName().compareTo(((Project) o).getBaseName());
    }

    public boolean containsFile(File file) {
        return files.contains(file);
    }

    /**
     * Returns the internal set, not a copy, so changes made by callers change the project's
     * entries.
     */
    public Set getFiles() {
        return files;
    }

    /**
     * Union of every open project's entries; a file shared by two projects appears once.
     */
    public static Set allFiles() {
        Set set = new HashSet();
        for (int i = 0; i < openProjects.size(); i++) {
            set.addAll(((Project) openProjects.get(i)).files);
        }
        return set;
    }


    /**
     * Loads settings from the cache entry (readState with a null file). With skipEntries true the
     * entry list is cleared and window states are not applied, which open and recoverAutosave rely
     * on before they read the real file.
     */
    public Project(boolean skipEntries) {
        instanceId = nextInstanceId++;
        state = new Settings(3);
        state.addListener(this);
        state.addListener(Settings.getSettingsInstance());
        readState(null, skipEntries, false);
    }


    /**
     * Builds the whole save text in one string and writes it in one call. Each section is its
     * length in decimal, ';', a constant marker and the payload; readState slices payloads by that
     * length, so a payload may contain ';' or newlines. Returns false and shows a warning in
     * component when the write reports an error.
     */
    private boolean writeState(File file, Component component) {
        StringBuffer buffer = state.toText();
        String content = "" + buffer.length() + ';' + unscramble("") + buffer;
        String result = null;


        // A live window's current state wins; without one, the pending text from the last load is
        // saved again so state survives a session in which the window was never opened.
        if (editor != null) {
            // Stored escaped; restoreEditorState unescapes it, and closeEditor keeps the same
            // escaped form in pendingEditorState, so pending and live editor text share one
            // encoding.
            String part = Dialogs2.escapeString(editor.getStateString());
            content += "" + part.length() + ';' + unscramble("") + part;
            // One more constant is appended only while the editor is on screen.
            if (editor.isShowing()) {
                content += unscramble("");
            }

        } else if (editor == null) {
            if (pendingEditorState != null)
                content += "" + pendingEditorState.length() + ';' + unscramble("") + pendingEditorState;
        }

        if (sourceWindow != null) {
            String part = sourceWindow.buildSettingsString();
            content += "" + part.length() + ';' + unscramble("") + part;
        } else if (sourceWindow == null) {
            if (pendingSourceState != null)
                content += "" + pendingSourceState.length() + ';' + unscramble("") + pendingSourceState;
        }

        if (exportDialog != null) {
            String part = exportDialog.serialize();
            content += "" + part.length() + ';' + unscramble("") + part;
        } else if (exportDialog == null) {
            if (pendingExportState != null)
                content += "" + pendingExportState.length() + ';' + unscramble("") + pendingExportState;
        }



        if (treeWindow != null) {
            String part = treeWindow.getValue();
            content += "" + part.length() + ';' + unscramble("") + part;
        } else if (treeWindow == null) {
            if (pendingTreeState != null)
                content += "" + pendingTreeState.length() + ';' + unscramble("") + pendingTreeState;
        }


        // Entries are written one per line, each ending with '\n'. This first copy escapes each
        // encoded path; the next copy writes the paths raw. readState accepts either and prefers
        // the escaped list.
        if (files.size() > 0) {
            StringBuffer buf = new StringBuffer();

            for (Iterator it = files.iterator(); it.hasNext(); ) {
                RelativePathFile rel = (RelativePathFile) it.next();
                buf.append(Dialogs2.escapeChars(rel.getEncodedPath(), true) + '\n');
            }
            content += "" + buf.length() + ';' + unscramble("") + buf;
        }

        if (files.size() > 0) {
            StringBuffer buf = new StringBuffer();

            for (Iterator it = files.iterator(); it.hasNext(); ) {
                RelativePathFile rel = (RelativePathFile) it.next();
                buf.append(rel.getEncodedPath() + '\n');
            }
            content += "" + buf.length() + ';' + unscramble("") + buf;
        }


        // A project without a file saves to a cache entry named by a constant; a non-null result
        // from either write is an error message.
        Object mutex = null;
        if (this.file == null) {
            result = FileCache.writeCached(unscramble(""), content);
        } else {
            result = FileCache.writeFile(file, content);
        }
        if (result != null) {
            Dialogs2.showWarningIn(component, unscramble("") + result);
            return false;
        }

        return true;
    }


    /**
     * Returns null on success, or an error message on failure. Settings are applied first, then
     * the entry list, then setCurrentFile, then each window section; every failure return comes
     * before setCurrentFile, so a failed load does not register the project in projectsByFile.
     */
    private String readState(File file, boolean skipEntries, boolean startEditor) {

        Object mutex = null;

        Object data = null;

        if (file == null) {
            data = FileCache.readCached(unscramble(""));
        } else {
            data = FileCache.readFileChars(file);
        }


        // A result that is not a char array ends the load. For a file, a null read becomes a
        // constant message and any other value is returned as the message. For the cache, a null
        // read means there is nothing to load and returns null, while any other value removes the
        // cache entry and is returned with a constant appended.
        if (data == null || !(data instanceof char[])) {
            if (data == null && file != null) {
                data = unscramble("");
            } else if (file == null) {
                if (data == null) {
                    return null;
                }
                FileCache.deleteEntry(unscramble(""));
                return (String) data + unscramble("");
            }
            return (String) data;
        }


        char[] cs = (char[]) data;

        // An empty file is an error rather than an empty project.
        if (cs.length == 0) {
            return unscramble("");
        }

        String fileListA = null;
        String fileListB = null;
        String settingsText = null;
        String editorState = null;
        String sourceState = null;
        String exportState = null;
        String treeState = null;
        String autoStartFlag = null;

        // Each record: '!', decimal length, ';', one-letter tag, newline, then the payload
        int pos = 0;
        // Scans records while each begins with '!'. The ';' search starts two places on so the
        // length has at least one digit, and the newline search starts two past ';' so the tag has
        // at least one char. Example "!5;s\nhello": semi=2, newline=4, len=5, payload "hello", pos
        // becomes 10, which equals the length, and the loop ends.
        while (cs[pos] == '!') {
            int semi;
            for (semi = pos + 2; semi < cs.length && cs[semi] != ';'; semi++) {
            }
            if (semi >= cs.length)
                break;
            int newline;
            for (newline = semi + 2; newline < cs.length && cs[newline] != '\n'; newline++) {
            }
            if (newline >= cs.length)
                break;

            int len = parseDecimal(cs, pos + 1, semi);
            // A non-digit length gives -1 from parseDecimal, and a length past the end of the data
            // ends the scan; the check after the loop then reports the data as bad.
            if (len < 0 || newline + 1 + len > cs.length) {
                break;
            }

            // A tag counts only when exactly one char lies between ';' and the newline; unknown or
            // longer tags are skipped by their length.
            if (newline - semi == 2 && cs[semi + 1] == 's') {

                settingsText = new String(cs, newline + 1, len);
            } else if (newline - semi == 2 && cs[semi + 1] == 'f' && fileListB == null) {

                fileListA = new String(cs, newline + 1, len);
            } else if (newline - semi == 2 && cs[semi + 1] == 'g') {

                fileListB = new String(cs, newline + 1, len);
            }


            else if (newline - semi == 2 && cs[semi + 1] == 'd') {

                editorState = new String(cs, newline + 1, len);
            } else if (newline - semi == 2 && cs[semi + 1] == 'j') {

                sourceState = new String(cs, newline + 1, len);
            } else if (newline - semi == 2 && cs[semi + 1] == 'b') {

                exportState = new String(cs, newline + 1, len);
            } else if (newline - semi == 2 && cs[semi + 1] == 'a') {

                treeState = new String(cs, newline + 1, len);
            } else if (newline - semi == 2 && cs[semi + 1] == 'k') {

                autoStartFlag = new String(cs, newline + 1, len);
            }

            // Advances past the payload; a record that ends exactly at the end of the data stops
            // the loop.
            pos = newline + len + 1;
            if (pos >= cs.length) {
                break;
            }
        }

        // The settings section is required, and leftover chars that do not start a record make the
        // whole load fail.
        if (settingsText == null || pos < cs.length) {
            return unscramble("");
        }


        state.fromText(settingsText);

        int fileIdx = 0;


        // Entries are cleared even when skipEntries is true, so a project built that way starts
        // with none.
        if (files != null)
            files.clear();
        int lineStart = 0;
        if (fileListB != null && !skipEntries) {
            int indexOf;
            // The loop reads only newline-terminated lines, and it stops when indexOf returns 0 or
            // -1; text after the last '\n' is dropped, and a list whose first char is '\n' loads
            // no entries.
            for (; (indexOf = fileListB.indexOf('\n', lineStart)) > 0; lineStart = indexOf + 1) {
                String line = Dialogs2.unescapeRange(fileListB, lineStart, indexOf);

                RelativePathFile rel;

                // With a project file, each line is resolved against that file so relative entries
                // follow it; a line from the cache entry is used as is.
                if (file != null) {

                    rel = RelativePathFile.fromEncodedPath(line, file, null);
                } else {
                    rel = new RelativePathFile(line, null);
                }

                files.add(rel);
                // Tags come from the cache, keyed by the entry's absolute path.
                rel.setTags(FileCache.getCachedList(rel.getAbsolutePath()));
            }
        } else if (fileListA != null && !skipEntries) {
            int indexOf;
            for (; (indexOf = fileListA.indexOf('\n', lineStart)) > 0; lineStart = indexOf + 1) {
                String line = fileListA.substring(lineStart, indexOf);

                RelativePathFile rel;

                if (file != null) {

                    rel = RelativePathFile.fromEncodedPath(line, file, null);
                } else {
                    rel = new RelativePathFile(line, null);
                }

                files.add(rel);
                rel.setTags(FileCache.getCachedList(rel.getAbsolutePath()));
            }
        }


        // Registers the project under its file in projectsByFile and refreshes every title from
        // the new name.
        setCurrentFile(file, false);


        // The pending window fields keep their previous values on this path.
        if (skipEntries) {
            return null;
        }


        // For each window section: when the section is missing, a live window is reset with null;
        // when it is present, it goes to the live window or, if the window does not exist yet, is
        // parked in the pending field.
        pendingEditorState = null;
        if (editorState == null) {
            if (editor != null)
                editor.loadState(null);
        } else if (editorState != null) {
            if (editor == null) {
                pendingEditorState = editorState;
            } else {
                restoreEditorState(editorState);
            }
            // The editor is shown automatically only when the caller asks for it and the flag
            // section starts with '1'.
            if (startEditor &&
                    autoStartFlag != null && autoStartFlag.length() > 0 && autoStartFlag.charAt(0) == '1') {

                showEditor();
            }
        }


        pendingSourceState = null;
        if (sourceState == null) {
            if (sourceWindow != null)
                sourceWindow.applySettings((String) null);
        } else if (sourceState != null) {
            if (sourceWindow == null) {
                pendingSourceState = sourceState;
            } else {
                sourceWindow.applySettings(sourceState);
            }
        }


        pendingExportState = null;
        if (exportState == null) {
            if (exportDialog != null)
                exportDialog.loadState((String) null);
        } else if (exportState != null) {
            if (exportDialog == null) {
                pendingExportState = exportState;
            } else {
                exportDialog.loadState(exportState);
            }
        }





        pendingTreeState = null;
        if (treeState == null) {
            if (treeWindow != null)
                treeWindow.loadValue((String) null);
        } else if (treeState != null) {
            if (treeWindow == null) {
                pendingTreeState = treeState;
            } else {
                treeWindow.loadValue(treeState);
            }
        }


        return null;
    }

    /**
     * A null argument refreshes every entry's tags; otherwise only entries equal to file are
     * refreshed. Returns whether any entry was refreshed.
     */
    public boolean refreshTags(File file) {
        boolean found = false;
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            RelativePathFile rel = (RelativePathFile) it.next();
            if (file != null && !file.equals(rel)) {
                continue;
            }
            found = true;
            rel.setTags(FileCache.getCachedList(rel.getAbsolutePath()));
        }
        return found;
    }

    /**
     * Reads the digits between start and end; "123" goes 1, 12, 123. Any non-digit returns -1.
     * readState always passes at least one char.
     */
    private int parseDecimal(char[] cs, int start, int end) {
        int value = 0;
        for (int k = start; k < end; k++) {
            if (cs[k] < '0' || cs[k] > '9')
                return -1;
            value = 10 * value + cs[k] - 48;
        }
        return value;
    }

    /**
     * Checks only the name's suffix, not whether the file exists or what it contains.
     */
    public static boolean isProjectFile(File file) {
        boolean result = false;
        if (file.getName().endsWith(fileSuffix)) {
            result = true;
        }
        return result;
    }


    /**
     * Asks before overwriting an existing file, otherwise creates an empty one. The new project is
     * neither added to openProjects nor registered in projectsByFile, because initialOpen is true.
     * With loadEntries false it writes the cached settings with an empty entry list.
     */
    public static boolean create(File file, Component component, boolean loadEntries) {
        if (file.exists()) {
            if (!Dialogs2.confirmFileAction(component, file)) {
                return false;
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                Dialogs2.showMessageIn(component, Dialogs2.describeFileErrorOnly(ex, file));
                return false;
            }
        }



        Project project = new Project(!loadEntries);
        project.setCurrentFile(file, true);
        project.writeState(file, component);

        return true;
    }


    private boolean saveAs(File file, Component component) {
        if (file.exists()) {

            if (!Dialogs2.confirmFileAction(component, file)) {
                return false;
            }
        } else {

            try {
                file.createNewFile();
            } catch (IOException ex) {
                Dialogs2.showMessageIn(component, Dialogs2.describeFileErrorOnly(ex, file));
                return false;
            }
        }

        // When the project moves to another directory, each entry is rebased on the new file so
        // relative entries keep naming the same files; an unsaved project has no old base and
        // skips this.
        if (this.file != null && file != null &&
                this.file.getParent() != null && !this.file.getParent().equals(file.getParent())) {
            for (Iterator it = files.iterator(); it.hasNext(); ) {
                RelativePathFile rel = (RelativePathFile) it.next();
                rel.rebase(file);
            }
        }

        // Passing false re-keys projectsByFile from the old file to the new one before the write.
        setCurrentFile(file, false);
        writeState(file, component);


        MainFrame.getInstance2();
        MainFrame.openFileLocation(file);

        return true;
    }


    /**
     * Returns either the loaded Project or an error String, so callers must test the result's
     * type. The project first takes cached settings without entries, then the real file replaces
     * them; only a successful load is added to openProjects.
     */
    public static Object open(File file, Component component, boolean editor) {
        Project project = new Project(true);
        String error = project.readState(file, false, editor);
        if (error != null)
            return error;
        openProjects.add(project);
        return project;
    }


    /**
     * Saves first, while the windows still exist, because writeState reads their live state;
     * disposing them first would fall back to stale pending text.
     */
    public static void close(Project project) {
        project.save();
        if (project.editor != null) {
            project.editor.release();
            project.editor = null;
        }

        if (project.openDialog != null) {
            project.openDialog.getDialog().dispose();
        }
        if (project.moveDialog != null) {
            project.moveDialog.getDialog().dispose();
        }
        if (project.saveDialog != null) {

            project.saveDialog.getDialog().dispose();
        }
        if (project.exportDialog != null) {
            project.exportDialog.dispose();
        }
        if (project.sourceWindow != null) {
            project.sourceWindow.dispose();
        }
        if (project.treeWindow != null) {
            project.treeWindow.dispose();
        }

        openProjects.remove(project);

        if (project.file != null) {
            projectsByFile.remove(project.file);
        }
    }


    /**
     * Adds file when it is not tracked; otherwise switches its relative mode.
     */
    public boolean setFileTracked(File file, boolean relative) {
        if (files.contains(file)) {
            return updateFileEntry(file, relative);
        }
        return addFileEntry(file, relative);
    }


    /**
     * A relative entry is possible only when the project has a file; otherwise the entry keeps the
     * absolute path. Returns false for a file that is already tracked.
     */
    public boolean addFileEntry(File file, boolean relative) {
        if (files.contains(file)) {
            return false;
        }
        ArrayList list = FileCache.getCachedList(file.getAbsolutePath());
        if (relative && this.file != null) {
            files.add(new RelativePathFile(file, this.file, list));
        } else {
            files.add(new RelativePathFile(file.getAbsolutePath(), list));
        }
        return true;
    }


    /**
     * Returns false when the file is not tracked or already has the requested mode; otherwise
     * returns setBase's result, using the project file as base for relative mode and null for
     * absolute.
     */
    public boolean updateFileEntry(File file, boolean relative) {
        if (!files.contains(file)) {
            return false;
        }

        for (Iterator it = files.iterator(); it.hasNext(); ) {
            RelativePathFile rel = (RelativePathFile) it.next();
            if (rel.equals(file)) {
                if (rel.isRelative() == relative) {
                    return false;
                }
                return rel.setBase(relative ? this.file : null);
            }
        }
        return false;
    }


    /**
     * Before forgetting an entry whose name has a particular suffix, its generated files under the
     * tree root are removed by cleanFiles; this happens only when a tree root is known.
     */
    public boolean removeFile(File file) {
        File root = getTreeRoot();
        if (root != null &&
                file.getName().endsWith(unscramble(""))) {
            cleanFiles(file, root, null, state);
        }
        return files.remove(file);
    }

    /**
     * initialOpen true leaves projectsByFile untouched (create uses this for a project that is
     * never opened). Example: a file "demo" followed by fileSuffix gives baseName "demo", and
     * windowTitle adds a constant prefix. Every open window then gets the new title and file.
     */
    private void setCurrentFile(File newFile, boolean initialOpen) {
        if (file != null && !initialOpen) {
            projectsByFile.remove(file);
        }
        this.file = newFile;
        if (file != null && !initialOpen) {
            projectsByFile.put(file, this);
        }

        if (file == null) {
            windowTitle = "";
            baseName = "";
            displayName = "";
        } else {
            String name = file.getName();
            if (name.endsWith(fileSuffix)) {
                name = name.substring(0, name.length() - fileSuffix.length());
            }
            windowTitle = unscramble("") + name + "";
            baseName = "" + name + "";
            displayName = Dialogs2.buildFileName(null, newFile, "", fileSuffix);
        }

        state.setTitle(displayName);

        if (editor != null) {
            updateEditorTitle();
            editor.setStorageKeys(windowTitle, baseName);
            editor.setFile(file);
        }

        if (sourceWindow != null) {
            sourceWindow.setTitle(unscramble("") + displayName);
            sourceWindow.changeBaseDirectory(file);
        }

        if (exportDialog != null) {
            exportDialog.setTitle(unscramble("") + displayName);
        }

        if (treeWindow != null) {
            treeWindow.setTitle(unscramble("") + displayName);
            treeWindow.setFile(file);
        }
    }

    private void updateEditorTitle() {
        if (editor == null)
            return;
        editor.setTitle(unscramble("") + displayName);
    }

    public File getFile() {
        return file;
    }


    /**
     * Does nothing when an editor exists. Flag bits: FLAG_FOUR makes it read-only, 8 (or forceShow
     * with maximize as the default) maximizes it, FLAG_ONE shows and activates it, FLAG_TWO
     * iconifies it, and 0x10 marks it shown. Pending state is restored before titles and storage
     * keys are set.
     */
    private void openEditor(int flags, String startText, int position, boolean forceShow) {
        if (editor != null)
            return;

        int readOnly = (flags & FLAG_FOUR) != 0 ? 1 : 0;

        editor = new EditorWindow(file, this, readOnly, startText, position);
        editor.addItemHost(new FileTransferHandler2(this));

        if (pendingEditorState != null) {
            restoreEditorState(pendingEditorState);
        }
        pendingEditorState = null;

        updateEditorTitle();
        editor.setStorageKeys(windowTitle, baseName);

        if ((flags & 8) != 0
                || forceShow && WindowHandle.isMaximizeDefault()) {
            editor.applyMaximized(true);
        }
        if ((flags & FLAG_ONE) != 0) {
            editor.showAndActivate();
        }
        if ((flags & FLAG_TWO) != 0) {
            editor.setIconified(true);
        }
        if ((flags & 0x10) != 0) {
            editor.setShown(true);
        }
    }

    /**
     * Reuses a live editor, or creates, selects and shows one through showEditorWindow.
     */
    public void showEditor() {
        if (editor != null) {
            editor.setShown(true);
            editor.refresh(true);
        } else {
            showEditorWindow(true, true, true, false);
        }
    }

    public void refreshEditor() {
        if (editor != null) {
            if (editor.isShowing())
                editor.refresh(true);
        }
    }

    /**
     * With refresh false, only an editor already on screen is updated. Otherwise openEditor(16,
     * ...) creates the editor with the 0x10 bit set, so it is marked shown; an existing editor is
     * not rebuilt. The project's entries are then pushed as the selection.
     */
    public void showEditorWindow(boolean raise, boolean refresh, boolean show, boolean includeViewerFiles) {
        if (!refresh && (editor == null || !editor.isShowing())) {
            return;
        }

        openEditor(16, null, 0, true);


        editor.applySelection(files, false, includeViewerFiles);

        if (raise || !editor.isShowing()) {
            editor.setShown(true);
            editor.refresh(true);
        }
    }

    // reads the project file again: its settings and its list of files
    public void reload() {
        // Error messages are shown to the user; the editor's selection is refreshed only if it is
        // on screen.
        String error = readState(file, false, false);
        if (error != null) {
            Dialogs2.showMessageIn(MainFrame.getInstance2(), error);
        }
        showEditorWindow(false, false, false, false);
    }

    // runs the project's entry file by the diagram's run action (EditorWindow.openProjectFile)
    public void launch(Toggleable flag) {
        // Creates an editor with no flags, so it stays hidden, when none exists, because the run
        // call needs one.
        openEditor(0, null, 0, false);
        EditorWindow.runWithRunner(editor, MainFrame.getInstance2(), flag);
    }

    public void showFile(File file, boolean includeViewerFiles) {
        showEditorWindow(true, true, true, includeViewerFiles);
    }

    /**
     * key is in the escaped form written by writeState and closeEditor; load errors appear as a
     * warning instead of stopping the caller.
     */
    private void restoreEditorState(String key) {
        String data = Dialogs2.unescapeRange(key, 0, key.length());

        String error = editor.loadState(data);
        if (error != null) {
            Dialogs2.showWarning(error);
        }

    }


    /**
     * Created on first call with the pending settings, which may be null; the pending text is then
     * cleared so it is applied only once.
     */
    public void showSourceWindow() {
        if (sourceWindow == null) {
            sourceWindow = new ExportDialog(MainFrame.getInstance2(), file, this);

            sourceWindow.applySettings(pendingSourceState);
            pendingSourceState = null;

            sourceWindow.setTitle(unscramble("") + displayName);
        }

        sourceWindow.setVisible(true);
    }


    /**
     * Same lazy creation as showSourceWindow; component is passed to the new dialog.
     */
    public void showTreeWindow(Toggleable component) {
        if (treeWindow == null) {
            treeWindow = new SaveFileDialog(MainFrame.getInstance2(), file, this, component);

            treeWindow.loadValue(pendingTreeState);
            pendingTreeState = null;

            treeWindow.setTitle(unscramble("") + displayName);
        }

        treeWindow.setVisible(true);
    }


    /**
     * Without a live tree window, the root comes from the pending text: tab-separated fields, each
     * a one-letter key and an escaped value. The first field keyed 'a' is resolved against the
     * project's directory, and fields shorter than two chars are skipped.
     */
    public File getTreeRoot() {
        if (treeWindow != null) {
            return treeWindow.getFile();
        }

        if (pendingTreeState == null) {
            return null;
        }

        String[] parts = Dialogs2.splitTabsRange(pendingTreeState, 0, pendingTreeState.length());
        for (int i = 0; i < parts.length; i++) {
            String s = parts[i];
            if (s.length() < 2)
                continue;
            char c = s.charAt(0);
            String s2 = s.substring(1);
            s2 = Dialogs2.unescapeRange(s2, 0, s2.length());


            if (c == 'a') {
                return RelativePathFile.fromEncodedPath(s2, Dialogs2.getDirectoryOf(file), null);
            }
        }
        return null;
    }


    /**
     * mode bits: FLAG_ONE and FLAG_TWO each select one kind of file by name suffix, and FLAG_FOUR
     * takes every file and also implies both. A directory entry contributes its direct
     * non-directory children only. For entries of one suffix, FLAG_FOUR also adds the related
     * files found by collectBackups.
     */
    public Set listFiles(int mode) {
        boolean expandDirs = (mode & FLAG_FOUR) != 0;

        boolean includeSource = (mode & FLAG_ONE) != 0 || expandDirs;
        boolean includeJar = (mode & FLAG_TWO) != 0 || expandDirs;

        StringBuffer jarText = new StringBuffer();

        Set result = new HashSet();


        // Two-slot cache shared by the collectBackups calls of this loop: slot 0 holds the last
        // directory listed and slot 1 its sorted listing.
        Object jarResult = new Object[2];

        List sorted = new ArrayList(files);
        Collections.sort((List<RelativePathFile>) sorted);
        for (Iterator it = sorted.iterator(); it.hasNext(); ) {
            File member = (File) it.next();
            long modified = member.lastModified();
            String name = member.getName();
            if (Dialogs2.isDirectorySafe(member)) {
                File[] entries = member.listFiles();
                // listFiles returns null for an unreadable directory; that entry is skipped.
                if (entries == null) {
                    continue;
                }
                for (int j = 0; j < entries.length; j++) {
                    if (Dialogs2.isDirectorySafe(entries[j])) {
                        continue;
                    }
                    if (expandDirs ||
                            (includeJar && entries[j].getName().endsWith(unscramble(""))) ||
                            (includeSource && entries[j].getName().endsWith(unscramble("")))) {
                        result.add(entries[j]);
                    }
                }
                continue;
            }
            if (name.endsWith(unscramble(""))) {
                if (includeSource) {
                    result.add(member);
                }
                if (expandDirs) {
                    collectBackups(member, false, result, (Object[]) jarResult);
                }
                continue;
            }
            if (expandDirs ||
                    (includeJar && name.endsWith(unscramble("")))) {

                result.add(member);
            }
        }
        return result;
    }


    /**
     * With no tree root, or no marker file under it, the tree window is opened so the user can set
     * one up. Otherwise any file from listFiles(FLAG_ONE) newer than the marker (for example a
     * marker at 1000 ms and a file at 1500 ms) makes the output stale, and the user is asked;
     * choice 1 opens the tree window, and any other outcome opens the marker in the viewer.
     */
    public void checkUpdates(Component component, Toggleable component2) {
        File root = getTreeRoot();
        if (root == null) {

            showTreeWindow(component2);
            return;
        }

        File marker = new File(root, unscramble(""));
        if (!marker.exists()) {

            showTreeWindow(component2);
            return;
        }

        long modified = marker.lastModified();
        boolean stale = false;
        Set jars = listFiles(FLAG_ONE);
        for (Iterator it = jars.iterator(); it.hasNext(); ) {
            File jar = (File) it.next();
            if (jar.lastModified() > modified) {
                stale = true;
                break;
            }
        }

        if (stale) {
            int res = Dialogs2.showChoiceDialog(component,
                    unscramble(""),
                    unscramble(""),
                    unscramble(""),
                    unscramble(""));
            if (res == 1) {
                showTreeWindow(component2);
                return;
            }
        }
        openFile(marker, true);
    }

    /**
     * Stops early when the user declines, setting 43 is empty, the cache base directory is
     * unknown, or the target cannot be created or is not a directory. The marker's time before the
     * run (-1 when absent) goes to the callback so it can tell whether the run changed the marker.
     */
    public void createDirectory(File target, String version, JDialog dialog, Toggleable flag) {
        if (!ProcessRunner.confirmRun(dialog, null, unscramble("")))
            return;

        if (state.getStringAt(43, 3).length() == 0) {
            Dialogs2.showMessage(unscramble(""));
            return;
        }

        if (FileCache.getBaseDir() == null) {
            Dialogs2.showMessage(unscramble(""));
            return;
        }

        String path = target.getAbsolutePath();

        if (!target.exists()) {
            if (!target.mkdirs()) {
                Dialogs2.showMessage(unscramble("") + path + unscramble(""));
                return;
            }
        } else if (!Dialogs2.isDirectorySafe(target)) {
            Dialogs2.showMessage(unscramble("") + path + unscramble(""));
            return;
        }

        File marker = new File(target, unscramble(""));
        long before = -1L;
        if (marker.exists()) {
            before = marker.lastModified();
        }

        TempFileCallback tempCallback = new TempFileCallback(marker, before, dialog, null, state);
        runBuild(dialog, unscramble(""), unscramble(""), 43, path, tempCallback, version, flag);
    }

    /**
     * Requires profile 3 in the settings. The command comes from setting index type, and type 43
     * also reads settings 45 to 47. Every file from listFiles(FLAG_ONE) is written, escaped, to a
     * temporary file whose path is passed to the command; the distinct root paths of those files
     * join the classpath.
     */
    public void runBuild(Component component, String name, String label, int type, String args, TempFileCallback tempCallback, String extraArgs, Toggleable flag) {
        if (!state.isProfileSet(3)) {
            Dialogs2.showMessageIn(MainFrame.getInstance2(),
                    unscramble("") + getBaseName() +
                            unscramble("") + "" +
                            state.getProfileString(52) + unscramble("") +
                            unscramble(""));
            return;
        }

        String scriptArgs = null;
        String scriptOptions = null;
        String scriptTarget = null;
        String command = state.getStringAt(type, 3);
        switch (type) {
            case 43:
                scriptArgs = state.getStringAt(46, 3);
                scriptOptions = state.getStringAt(47, 3);
                scriptTarget = state.getStringAt(45, 3);
                break;
            default:
                break;
        }

        String javaOptions = state.getStringAt(50, 3);
        String toolOptions = state.getStringAt(51, 3);
        String classpathPrefix = state.getStringAt(54, 3);
        Set allFiles = listFiles(FLAG_ONE);
        Set roots = new HashSet();

        StringBuffer fileList = new StringBuffer();
        for (Iterator it = allFiles.iterator(); it.hasNext(); ) {
            File st = (File) it.next();
            fileList.append("" +
                    Dialogs2.escapeJava(st.getAbsolutePath()) +
                    unscramble(""));
            String s = FilePathUtils.rootPathOf(st);
            if (s != null) {
                roots.add(s);
            }
        }
        // An empty file list ends the method before any temporary file is created.
        if (fileList.length() == 0) {
            Dialogs2.showMessageIn(component, unscramble(""));
            return;
        }

        // With prefix P and roots r1 and r2, the classpath is P, a constant, r1, the path
        // separator, r2, the path separator; the order of the roots follows the set and is not
        // fixed.
        StringBuffer classpathBuilder = new StringBuffer(unscramble(""));
        for (Iterator it = roots.iterator(); it.hasNext(); ) {
            String s = (String) it.next();
            classpathBuilder.append(s);
            classpathBuilder.append(File.pathSeparator);
        }

        String classpath = classpathPrefix + classpathBuilder;
        Object mutex = null;
        File temp;
        try {
            temp = File.createTempFile(unscramble(""), unscramble(""));
            // Removed when the JVM exits, and removed at once if the write below fails.
            temp.deleteOnExit();
        } catch (IOException ex) {
            Dialogs2.showMessageIn(component, unscramble("") + ex.getMessage());
            return;
        }

        String err = FileCache.writeFile(temp, fileList.toString());
        if (err != null) {
            Dialogs2.showWarningIn(component, unscramble("") + err);
            temp.delete();
            return;
        }

        // Extra arguments are appended after a single space.
        if (extraArgs != null && extraArgs.length() > 0) {
            scriptArgs = scriptArgs + " " + extraArgs;
        }

        tempCallback.setTempFile(temp);
        String tempPath = temp.getAbsolutePath();

        String containerName = state.getStringValue(77);
        String containerMode = state.getStringValue(78);
        String containerImage = state.getProfileString(56);
        int containerFlags = FileTypeRegistry.isArchiveType(state.getProfileIndex())
                ? 256 : 0x0;

        ProcessRunner.executeCommand(command, name, label, containerName, containerMode,
                scriptArgs, scriptOptions, tempPath, tempPath, MainFrame.getInstance2(),
                args, "", "",
                "", args, scriptTarget, javaOptions, toolOptions, classpath,
                containerFlags | 2, tempCallback, type, flag, null, containerImage, this);
    }

    public static TempFileCallback createWatcher(File file, long before, JDialog dialog, FileSet archiveFiles, Settings settings) {
        return new TempFileCallback(file, before, dialog, archiveFiles, settings);
    }


    /**
     * Reads the class data of js and uses its package to step into the matching subdirectory of
     * source (and of elsewhere). Files there with a given suffix whose names start with any field
     * or method name are moved to elsewhere when it is given, or deleted otherwise. Returns false
     * when js cannot be read or the directory cannot be listed.
     */
    private static boolean cleanFiles(File js, File source, File elsewhere, Settings settings) {
        DataRecord record = DocumentWindow.readHeader(js);

        if (record.bytes == null) {
            return false;
        }

        String packageName = FileNames.packageOf(record.bytes, record.count, null);
        File sourceParent = source;
        File elsewhereParent = elsewhere;
        if (packageName != null && packageName.length() > 0) {
            String path = packageName.replace('.', File.separatorChar);
            source = new File(source, path);

            if (elsewhere != null) {
                elsewhere = new File(elsewhere, path);
            }
        }

        File[] entries = source.listFiles();
        if (entries == null) {
            return false;
        }


        ClassInfo jar = FilePathUtils.createSource(settings, record.bytes, record.count, js.getAbsolutePath());
        ArrayList parejar = jar.fields;

        // Appends the methods to the ClassInfo's own fields list, so that list object now holds
        // both.
        parejar.addAll(jar.methods);
        String[] names = new String[parejar.size()];
        int i = 0;
        for (Iterator it = parejar.iterator(); it.hasNext(); ) {
            SourceRange r = (SourceRange) it.next();
            names[i++] = r.text + "";
        }


        List toDelete = new ArrayList();

        for (int j = 0; j < entries.length; j++) {
            String name = entries[j].getName();
            if (!name.endsWith(unscramble(""))) {
                continue;
            }
            // A file can match several names and then be queued more than once; the repeated
            // delete simply fails. Deletion waits until the scan ends so the entries array stays
            // consistent.
            for (int k = 0; k < names.length; k++) {
                if (name.startsWith(names[k])) {
                    File jar2 = entries[j];
                    if (elsewhere != null) {
                        File mutex3 = new File(elsewhere, name);
                        mutex3.delete();
                        if (jar2.renameTo(mutex3))
                            toDelete.add(jar2);
                        continue;
                    }
                    toDelete.add(jar2);
                }
            }
        }

        for (Iterator it = toDelete.iterator(); it.hasNext(); ) {
            ((File) it.next()).delete();
        }


        // Walks up from the package directory toward source, removing each directory whose
        // children all match the constant prefix and suffix; it stops at the first directory with
        // anything else, or at source itself.
        while (source != null && !source.equals(sourceParent)) {
            File[] children = source.listFiles();
            if (children == null) {
                break;
            }
            boolean empty = true;
            for (int i2 = 0; i2 < children.length; i2++) {
                String name2 = children[i2].getName();
                if (!name2.startsWith(unscramble("")) ||
                        !name2.endsWith(unscramble(""))) {
                    empty = false;
                    break;
                }
            }
            if (!empty) {
                break;
            }
            for (int i2 = 0; i2 < children.length; i2++) {
                children[i2].delete();
            }
            source.delete();
            source = source.getParentFile();
        }

        // Sets the marker ten seconds before js's time when that is earlier than the marker's own.
        // Example: js at 50000 ms gives 40000, and a marker at 45000 becomes 40000, so
        // checkUpdates will see js as newer. A missing marker reads as 0 and is left alone.
        File marker = new File(elsewhereParent == null ? sourceParent : elsewhereParent, unscramble(""));
        long timestamp = marker.lastModified();
        long jarDate = js.lastModified();
        if (jarDate > 10000) {
            jarDate -= 10000;
        }
        if (jarDate < timestamp) {
            marker.setLastModified(jarDate);
        }

        return true;
    }

    public static void openFile(File file, boolean flag) {
        if (!file.exists()) {
            Dialogs2.showMessage(unscramble(""));
            return;
        }

        try {
            openUrl(file.toURL(), flag);
        } catch (MalformedURLException e) {
            Dialogs2.showMessage(unscramble("") + e.getMessage());
        }
    }

    public static void openLocation(String location, boolean arg) {
        try {
            openUrl(new URL(location), arg);
        } catch (MalformedURLException ex) {
            Dialogs2.showMessage(unscramble("") + ex.getMessage());
        }
    }


    /**
     * In debug mode the URL goes to the desktop launcher first; if that fails, the built-in viewer
     * is used. An existing viewer navigates, and s true skips its history.
     */
    public static void openUrl(URL url, boolean s) {
        if (MainFrame.getInstance2().isDebugMode()) {
            try {
                DesktopLauncher.open(url.toString());
                return;
            } catch (IOException ex) {
                Dialogs2.showMessage(unscramble("") + ex.getMessage());
            }
        }

        if (viewerWindow != null) {
            if (s) {
                viewerWindow.navigateNoHistory(url);
            } else {
                viewerWindow.navigateTo(url);
            }
        }

        // Created once per JVM; HIDE_ON_CLOSE keeps the window alive so later calls reuse it, and
        // the icon is loaded from the app directory only once.
        if (viewerWindow == null) {
            try {
                viewerWindow = new HelpFrame(null, url, unscramble(""), unscramble(""));
                if (viewerIcon == null) {
                    viewerIcon = Toolkit.getDefaultToolkit().createImage(new File(MainFrame.getAppDir(), unscramble("")).getAbsolutePath());
                }
                viewerWindow.setIconImage(viewerIcon);
                viewerWindow.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
                viewerWindow.setTitle(unscramble(""));
            } catch (MalformedURLException ex) {
                Dialogs2.showMessage(unscramble("") + ex.getMessage());
                return;
            }
        }
        // NORMAL restores an iconified viewer before it is shown.
        viewerWindow.setState(Frame.NORMAL);
        viewerWindow.setVisible(true);
    }


    public static void hideViewer() {
        if (viewerWindow != null) {
            viewerWindow.setVisible(false);
        }
    }


    /**
     * Empty when no tree root is known; otherwise collectFiles fills the set starting from the
     * root.
     */
    public Set getReferencedFiles() {
        HashSet set = new HashSet();
        File root = getTreeRoot();
        if (root == null) {
            return set;
        }
        Dialogs2.collectFiles(root, set);
        return set;
    }

    public String toString() {
        return getDisplayName();
    }

    public Settings getState() {
        return state;
    }

    /**
     * Finds only projects registered through setCurrentFile, not ones made by create.
     */
    public static Project findByFile(File file) {
        if (file == null) {
            return null;
        }
        return (Project) projectsByFile.get(file);
    }


    /**
     * When several open projects contain the file, the one latest in openProjects wins.
     */
    public static Project findAllByFile(File file) {
        if (file == null) {
            return null;
        }
        Project last = null;
        for (int i = 0; i < openProjects.size(); i++) {
            Project p = (Project) openProjects.get(i);
            if (p.containsFile(file)) {
                last = p;
            }
        }
        return last;
    }


    public static List findAllFor(File file) {
        ArrayList list = new ArrayList();
        if (file == null) {
            return list;
        }
        for (int i = 0; i < openProjects.size(); i++) {
            Project p = (Project) openProjects.get(i);
            if (p.containsFile(file)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * A copy, so callers may iterate while projects open or close.
     */
    public static List getOpenList() {
        return new ArrayList(openProjects);
    }


    /**
     * Matches by identity, not equals, so it finds the project that owns this exact Settings
     * object.
     */
    public static Project findByState(Settings settings) {
        for (int i = 0; i < openProjects.size(); i++) {
            Project p = (Project) openProjects.get(i);
            if (p.state == settings) {
                return p;
            }
        }
        return null;
    }


    /**
     * Built once with multi-select over files and directories; only the title is refreshed on
     * later calls. It starts in the project file's location, or in the main frame's current file
     * when the project is unsaved.
     */
    public void showOpenDialog(Component parent) {
        if (openDialog == null) {
            openDialog = new SourceChoiceDialog(this, parent, 3);
            openDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            openDialog.initFilterField();
            openDialog.setApproveButtonLabel(unscramble(""));
            openDialog.setMultiSelectionEnabled(true);
            openDialog.setCurrentDirectory(file == null ? MainFrame.getCurrentFile2() : file);
            openDialog.addActionListener(new FileSelectionListener(this));
        }

        openDialog.getDialog().setTitle(unscramble("") + displayName);
        openDialog.setDialogVisible(true);
    }


    /**
     * Needs a saved project, because the parent of its file is read directly; a constant-named
     * subdirectory next to the project file must exist and be a directory before the dialog opens.
     */
    public void showMoveDialog(Component parent) {
        File parentDir = file.getParentFile();
        File root = new File(parentDir, unscramble(""));
        if (!root.exists()) {
            Dialogs2.showMessageIn(parent, unscramble("") + root.getAbsolutePath() + unscramble(""));
            return;
        }
        if (!root.isDirectory()) {
            Dialogs2.showMessageIn(parent, unscramble("") + root.getAbsolutePath() +
                    unscramble(""));
            return;
        }

        if (moveDialog == null) {
            moveDialog = new SourceChoiceDialog(this, parent, 8);
            moveDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            moveDialog.initFilterField();
            moveDialog.setApproveButtonLabel(unscramble(""));
            moveDialog.setMultiSelectionEnabled(true);
            moveDialog.setCurrentDirectory(file == null ? MainFrame.getCurrentFile2() : file);
            moveDialog.addActionListener(new FileMoveListener(this));
        }

        moveDialog.getDialog().setTitle(unscramble("") + displayName);
        moveDialog.setDialogVisible(true);
    }


    /**
     * The start directory follows the project file whenever there is one, so it is set again on
     * each call.
     */
    public void showSaveDialog(Component parent) {
        if (saveDialog == null) {
            saveDialog = new FileOptionsDialog(JFileChooser.SAVE_DIALOG, parent);
            saveDialog.initFilterField();
            saveDialog.setCurrentDirectory(MainFrame.getCurrentFile2());
            saveDialog.addActionListener(new FileOpenListener2(this));
        }

        if (file != null) {
            saveDialog.setCurrentDirectory(file);
            saveDialog.setDialogTitle(unscramble("") + file.getAbsolutePath() + unscramble(""));
        } else {
            saveDialog.setDialogTitle(unscramble(""));
        }

        saveDialog.setDialogVisible(true);
    }


    /**
     * Without start text, forceShow lets the maximize default apply.
     */
    public void createEditor(int flags, String startText, int position) {
        openEditor(flags, startText, position, startText == null);
    }

    /**
     * Requires an open editor. Its escaped state moves to pendingEditorState so a later save or a
     * reopened editor keeps it.
     */
    public void closeEditor() {
        pendingEditorState = Dialogs2.escapeString(editor.getStateString());
        editor.setShown(false);
        editor.release();
        editor = null;
    }

    public void resume() {
        suspended = false;
        if (editor != null) {
            editor.updateViews();
        }
    }

    public void suspend() {
        suspended = true;
        if (editor != null) {
            editor.refreshIfLoaded();
        }
    }

    public boolean isSuspended() {
        return suspended;
    }


    /**
     * Loads the autosave into a temporary project that is not opened and removes the
     * projectsByFile entry readState added. A failed or empty autosave is deleted and null is
     * returned. Otherwise the user picks where to save it in a modal chooser, and the autosave is
     * deleted once pickedFile is set.
     */
    public static File recoverAutosave(Frame frame) {
        File saved = FileCache.entryFile(unscramble(""));
        if (saved != null && saved.exists()) {
            Project project = new Project(true);
            String error = project.readState(saved, false, false);
            projectsByFile.remove(saved);
            if (error != null) {
                saved.delete();
                return null;
            }
            if (project.getFiles().size() == 0) {
                saved.delete();
                return null;
            }
            Dialogs2.showMessageIn(frame,
                    unscramble(""));
            FileOptionsDialog chooser = new FileOptionsDialog(1, frame);
            chooser.setDialogTitle(unscramble(""));
            chooser.getDialog().setModal(true);
            chooser.getDialog().setAlwaysOnTop(true);
            chooser.initFilterField();
            chooser.setCurrentDirectory(MainFrame.getCurrentFile2());
            chooser.addActionListener(new FileApproveListener(chooser, project, frame));
            chooser.setDialogVisible(true);
            if (pickedFile != null && !saved.delete()) {
                Dialogs2.showMessageIn(frame,
                        unscramble("")
                                + saved.getAbsolutePath() + unscramble("")
                                + unscramble(""));
            }
            return pickedFile;
        }
        return null;
    }


    /**
     * The dialog is owned by the component's window: a Dialog owner when that window is not a
     * Frame, otherwise a Frame, which is null when there is no window. flagOut needs at least one
     * slot, and the include choice is written to flagOut[0].
     */
    public static Project pickFile(Component component, File initialDir, boolean[] flagOut) {
        Window window = (component instanceof Window) ? (Window) component : SwingUtilities.getWindowAncestor(component);
        ListChooserDialog dialog;
        if (window != null && !(window instanceof Frame)) {
            dialog = new ListChooserDialog((Dialog) window, initialDir);
        } else {
            dialog = new ListChooserDialog((Frame) window, initialDir);
        }
        dialog.pack();
        dialog.pack();
        dialog.setLocationRelativeTo(component);
        dialog.setVisible(true);
        flagOut[0] = dialog.isIncludeSelected();
        return dialog.getSelectedItem();
    }


    /**
     * Settings callbacks: the editor's toolbar and the main frame are told that this project
     * changed.
     */
    public void onStart() {
        if (editor != null) {
            editor.refreshToolbarState();
        }
        MainFrame.getInstance2().onItemChanged(this);
    }

    public void onStop() {
    }

    public void onUpdate(int id, String key, String value) {
        if (editor != null) {
            editor.refreshToolbarState();
        }
        MainFrame.getInstance2().onItemChanged(this);
    }

    /**
     * True when setting 52 contains a constant marker; deleteBackups and the backup scans use it.
     */
    public boolean hasBackup() {
        return state.getStringAt(52, 3).indexOf(unscramble(""))
                >= 0;
    }

    /**
     * Gathers entries first and shows a message instead of the dialog when there are none. The
     * dialog is created once with pending state, and new entries are merged on each call.
     */
    public void showExportDialog() {

        List entries = collectEntries();

        if (entries.size() == 0) {
            Dialogs2.showMessageIn(MainFrame.getInstance2(), unscramble(""));
            return;
        }


        if (exportDialog == null) {
            String shortName = getStem();

            exportDialog = new EntryListDialog(MainFrame.getInstance2(), shortName, this);

            exportDialog.loadState(pendingExportState);
            pendingExportState = null;

            exportDialog.setTitle(unscramble("") + displayName);
        }
        exportDialog.mergeEntries(entries);
        exportDialog.setVisible(true);
    }


    /**
     * Returns the number of files actually deleted. The first pass finds candidates in the
     * directory named by readTitle; when hasBackup holds, a second pass also looks in the
     * directory named by describeSettings, and two stem-named files in a constant subdirectory
     * next to the project file are removed too.
     */
    public int deleteBackups() {
        int result = 0;

        Set set = listFiles(FLAG_ONE);
        Object[] jarResult = new Object[2];
        List sorted = new ArrayList(set);
        Collections.sort((List<File>) sorted);
        List candidates = new ArrayList(set.size());
        int i = 0;
        while (i < sorted.size()) {
            collectBackups((File) sorted.get(i), false, candidates, jarResult);
            i++;
        }

        if (hasBackup()) {
            i = 0;
            while (i < sorted.size()) {
                collectBackups((File) sorted.get(i), true, candidates, jarResult);
                i++;
            }
        }
        int j = 0;
        while (j < candidates.size()) {
            boolean deleted = ((File) candidates.get(j)).delete();
            if (deleted)
                result++;
            j++;
        }

        if (!hasBackup()) {
            return result;
        }

        File parentDir = file.getParentFile();
        if (parentDir == null) {
            return result;
        }

        String shortName = getStem();



        File jarFile = new File(parentDir, unscramble("") + File.separator + shortName + unscramble(""));
        boolean deletedJar = jarFile.delete();
        if (deletedJar)
            result++;


        File sourceFile = new File(parentDir, unscramble("") + File.separator + shortName + unscramble(""));
        boolean deletedSource = sourceFile.delete();
        if (deletedSource)
            result++;


        return result;
    }


    /**
     * Adds to collection the files belonging to member's fields and methods. The directory comes
     * from the class name and the settings chosen for member (or this project's), with isThreeSlot
     * picking describeSettings over readTitle. cache keeps one sorted listing and reloads it only
     * when the directory changes.
     */
    private void collectBackups(File member, boolean isThreeSlot, Collection collection, Object[] cache) {
        DataRecord record = Dialogs2.readFileBytes(member);
        if (record.bytes == null) {
            return;
        }

        Object mutex = null;

        ClassInfo classInfo = FilePathUtils.createSource(state, record.bytes, record.count, member.getName());
        ArrayList entries = classInfo.fields;

        entries.addAll(classInfo.methods);
        if (entries == null || entries.size() == 0) {
            return;
        }

        File parentDir = member.getParentFile();
        if (parentDir == null) {
            return;
        }

        Settings choices = DocumentWindow.showChoices(member.getAbsolutePath(), null, false);
        if (choices == null) {
            choices = state;
        }
        String subDir = isThreeSlot ? DocumentWindow.describeSettings(choices) : DocumentWindow.readTitle(choices);
        if (classInfo != null && classInfo.name != null && classInfo.name.length() > 0) {
            parentDir = EditorWindow.resolveProjectFile(parentDir, classInfo.name, subDir);
        } else if (subDir != null) {
            parentDir = new File(parentDir, subDir);
        }

        if (!parentDir.equals(cache[0])) {
            cache[0] = parentDir;
            cache[1] = parentDir.listFiles();
            if (cache[1] != null) {
                Arrays.sort((File[]) cache[1]);
            }
        }
        File[] children = (File[]) cache[1];
        if (children == null) {
            return;
        }

        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            SourceRange r = (SourceRange) it.next();
            String name = r.text;
            int len = name.length();
            // Binary search gives the first child sorted at or after name; a miss returns
            // -(insertion point) - 1, which is turned back into the insertion point.
            int index = Arrays.binarySearch(children, new File(parentDir, name));
            if (index < 0) {
                index = -index - 1;
            }
            for (int i = index; i < children.length; i++) {
                if (Dialogs2.isDirectorySafe(children[i])) {
                    continue;
                }
                String childName = children[i].getName();
                int childLen = childName.length();
                // The scan stops at the first child that is too short or has a different prefix,
                // compared without case; directories are skipped without stopping it.
                if (childLen < len) {
                    break;
                }
                if (!childName.substring(0, len).equalsIgnoreCase(name)) {
                    break;
                }
                // Accepts name plus a six-char suffix, or name followed by '$' and the suffix. For
                // name "Foo" (length 3): a child of length 9 with the suffix is added, a child
                // with '$' at index 3 is added, and "FooBar" with the suffix is passed over while
                // the scan goes on.
                if (childLen >= len + 6 && childName.endsWith(unscramble("")) &&
                        (childLen == len + 6 || childName.charAt(len) == '$')) {

                    collection.add(children[i]);
                }
            }
        }
    }

    /**
     * Needs a saved project; a name without fileSuffix is returned whole.
     */
    public String getStem() {
        String name = file.getName();
        if (name.endsWith(fileSuffix)) {
            name = name.substring(0, name.length() - fileSuffix.length());
        }
        return name;
    }


    private List collectEntries() {
        List patterns = new ArrayList();
        patterns.add(unscramble(""));
        return ClassScanner.resolveClasses(getEntries(), patterns);
    }

    /**
     * Writes the dialog's text next to the project file, clears the old output file, then runs an
     * external command on both. Stops when the user declines, the project has no parent directory,
     * the dialog returns null, or a write or delete fails.
     */
    public void onSelected(EntryListDialog source) {
        if (!ProcessRunner.confirmRun(source, null, unscramble("")))
            return;

        Object mutex = null;


        File parentDir = file.getParentFile();
        if (parentDir == null) {
            Dialogs2.showMessageIn(source, unscramble(""));
            return;
        }

        String brief = source.exportBrief();
        if (brief == null)
            return;

        String stem = getStem();
        File jarFile = new File(parentDir, stem + unscramble(""));

        String err = FileCache.writeFile(jarFile, brief);
        if (err != null) {
            Dialogs2.showMessageIn(source, unscramble("") + err);
            return;
        }


        boolean useJar = source.isFlagSelected();

        final UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.active = useJar;
        updateInfo.dir = parentDir;
        updateInfo.name = stem;
        updateInfo.source = source;
        updateInfo.localFile = new File(parentDir, unscramble("") + File.separator + stem + unscramble(""));
        // Tries up to 16 times, waiting 250 ms after each failed delete, so about 4 s at most
        // before the error below.
        for (int m = 0; m < 16 && updateInfo.localFile.exists(); m++) {
            if (!updateInfo.localFile.delete()) {
                Dialogs2.sleepMillis(250);
            }
        }
        if (updateInfo.localFile.exists()) {
            Dialogs2.showMessageIn(source, unscramble("") + updateInfo.localFile.getAbsolutePath()
                    + unscramble("") + unscramble("") + unscramble(""));
            return;
        }


        // Seven arguments, plus one extra constant when the flag is off; argIndex ends equal to
        // args.length in both cases.
        String[] args = new String[useJar ? 7 : 8];
        int argIndex = 0;
        args[argIndex++] = unscramble("");
        args[argIndex++] = unscramble("");
        args[argIndex++] = updateInfo.localFile.getAbsolutePath();
        args[argIndex++] = jarFile.getAbsolutePath();
        if (!useJar) {
            args[argIndex++] = unscramble("");
        }
        args[argIndex++] = unscramble("");
        args[argIndex++] = unscramble("");
        args[argIndex++] = "";

        StringBuffer command = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            command.append((i > 0 ? unscramble("") : "") + args[i] + "");
        }

        final String source2 = "";
        updateInfo.version = state.getStringAt(54, 3);
        updateInfo.url = state.getStringValue(77);
        updateInfo.hash = state.getStringValue(78);
        updateInfo.target = state.getProfileString(56);
        // The output file was just deleted, so this is normally 0 and gives the callback a
        // baseline to compare against.
        updateInfo.lastModified = updateInfo.localFile.lastModified();

        StatusCallback statusCallback = null;
        if (useJar) {
            statusCallback = new UpdateTask(this, updateInfo);
        } else {
            statusCallback = new FileSaveCallback(updateInfo);
        }


        ProcessRunner.executeCommand(command.toString(), unscramble(""), unscramble(""), updateInfo.url, updateInfo.hash, "", "", "", "", source,
                parentDir.getAbsolutePath(), "", "", "", "", source2, "", "", updateInfo.version, 0, statusCallback, 10, null, null, updateInfo.target, this);
    }


    /**
     * Like listFiles but for export: a directory adds its direct children with one suffix, entries
     * with another suffix add their related files through collectBackups, and two further suffixes
     * are added as they are.
     */
    public List getEntries() {
        ArrayList result = new ArrayList();

        Object jarResult = new Object[2];

        List sorted = new ArrayList(getFiles());
        Collections.sort((List<File>) sorted);
        for (int i = 0; i < sorted.size(); i++) {
            File member = (File) sorted.get(i);
            String name = member.getName();
            if (Dialogs2.isDirectorySafe(member)) {
                File[] entries = member.listFiles();
                if (entries != null) {
                    for (int j = 0; j < entries.length; j++) {
                        if (!Dialogs2.isDirectorySafe(entries[j])) {
                            if (entries[j].getName().endsWith(unscramble(""))) {
                                result.add(entries[j]);
                            }
                        }
                    }
                }
            } else if (name.endsWith(unscramble(""))) {
                collectBackups(member, false, result, (Object[]) jarResult);
            } else if (name.endsWith(unscramble("")) ||
                    name.endsWith(unscramble(""))) {

                result.add(member);
            }
        }
        return result;
    }

    // package-private accessors for the listener classes
    static boolean cleanFilesFor(File js, File source, File elsewhere, Settings settings) { return cleanFiles(js, source, elsewhere, settings); }
    /**
     * Hands out the live list, unlike getOpenList, so listener changes affect the registry itself.
     */
    static List getOpenProjects() { return openProjects; }
    static FilterDialog getOpenDialog(Project p) { return p.openDialog; }
    static Set getFilesOf(Project p) { return p.files; }
    static File getFileOf(Project p) { return p.file; }
    static FilterDialog getMoveDialog(Project p) { return p.moveDialog; }
    static FileOptionsDialog getSaveDialog(Project p) { return p.saveDialog; }
    static boolean saveAsFor(Project p, File f, Component c) { return p.saveAs(f, c); }
    static boolean writeStateFor(Project p, File f, Component c) { return p.writeState(f, c); }
    /**
     * The live map, so callers can re-key projects directly.
     */
    static HashMap getProjectsByFile() { return projectsByFile; }

    // XOR-decodes the obfuscated string constants
    private static String unscramble(String str) {
        // XORs each char with a key picked by its index modulo 5; XOR undoes itself, so the same
        // routine maps text both ways, and the length never changes.
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 18; break;
                case 1: key = 110; break;
                case 2: key = 18; break;
                case 3: key = 85; break;
                default: key = 41; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
