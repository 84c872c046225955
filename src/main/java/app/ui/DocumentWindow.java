package app.ui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.classfile.ClassInfo;
import app.debug.DebugController;
import app.debug.SourceItem;
import app.menu.MenuConfig;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;

/**
 * A source window of the main window: one file (or a new, unnamed text of a
 * file type) in a text area. The static members keep the list of open
 * windows and act on all of them.
 */
public class DocumentWindow extends WindowHandle implements DocumentListener, SourceItem {

    /** Open windows, in the order they were opened. */
    private static ArrayList documents = new ArrayList();

    /** View mode of the run commands; 1 selects the first of a %D/%N pair. */
    private static int viewMode;

    private static boolean enabled2 = true;

    /** Option bits 4, 8 and 16 of the main window's menus. */
    private static int flags;

    private static int flags2;

    /** Show the window of a file that is opened, confirm closing of modified files, reload files changed on disk. */
    private static boolean showOnOpen = true, confirmOnClose = true, reloadChanged = true;

    /** A compile runs (the main window's run state): the files of modified windows hold their texts, see renameFilesForBackup. */
    private static boolean compileRunning;

    /** Files that renameFilesForBackup replaced by the texts of their windows, and their backups. */
    private static ArrayList backedUp = new ArrayList(), backups = new ArrayList();

    /** The last action run on a file, which runPending runs again. */
    private static PanelContext pendingRun;

    /** The find panel of the source windows, in a tab of the main window. */
    private static SharedState sharedState;

    private File file;

    private final int type;

    private final JTextArea textArea;

    private boolean modified;

    /** Modification time of the file when it was read or written. */
    private long fileTime;

    /** The settings the window's file is compiled and run with. */
    private Settings settings = Settings.getSettingsInstance();

    /** Lines (Integers, counted from 0 as the debugger counts them) with a breakpoint, which it reads through getList. */
    private List breakLines = new ArrayList();

    /** The component whose pending repaint covers the window's views (ScrollingValueRowView). */
    JComponent repaintTarget;

    /** The classes, fields and methods of the text, from saveSource, for the debugger. */
    private ClassInfo classInfo;

    /** Runs the commands of the find panel's buttons on this window's text. */
    final ToolbarCommandListener commandListener = new ToolbarCommandListener(this);

    /** The popup menu of the text area was shown when the mouse was pressed. */
    private boolean pendingUpdate;

    /** Creates a window for a new text of the given file type. */
    public DocumentWindow(int type) {
        // A new text has no file: its title is the type name, and saveDocument never writes it.
        this(null, type, "");
    }

    private DocumentWindow(File file, int type, String text) {
        super(0, new ImageIcon(), file == null ? FileTypeRegistry.typeName(type) : file.getPath(), 1);
        this.type = type;
        this.file = file;
        // The disk time is kept so that checkAllModified can tell when the file changed on disk.
        if (file != null)
            fileTime = file.lastModified();
        textArea = new JTextArea(text);
        textArea.setCaretPosition(0);
        // The listener is added after the text is set, so the initial text does not mark the
        // window modified.
        textArea.getDocument().addDocumentListener(this);
        repaintTarget = textArea;
        Container content = getContentContainer();
        content.setLayout(new BorderLayout());
        content.add(new JScrollPane(textArea), BorderLayout.CENTER);
        textArea.addMouseListener(new PopupMouseAdapter(this));
        resizeTo3Quarters();
        cascadeLocation();
        documents.add(this);
        MainFrame.getInstance2().addDocument(getLabel(), this, file != null, false);
    }

    public File getFile() {
        return file;
    }

    /** @return the path of the file, or null for a new text */
    public String getFileName() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** @return the file type index of this window, which selects its settings profile */
    public int getSettingsMode() {
        return type;
    }

    /** @return the line of the start of the selection, counted from 0 */
    public int getSelectionStart() {
        return lineOf(textArea.getSelectionStart());
    }

    /** @return the line of the end of the selection, counted from 0 */
    public int getSelectionEnd() {
        return lineOf(textArea.getSelectionEnd());
    }

    private int lineOf(int offset) {
        // Gives the line holding offset, counted from 0; an offset at the end of the text gives
        // the last line.
        return textArea.getDocument().getDefaultRootElement().getElementIndex(offset);
    }

    /** Selects from (startRow, startCol) to (endRow, endCol), counted from 0, and shows the window if show. */
    public void applyPosition(int startRow, int startCol, int endRow, int endCol, boolean show) {
        // The private select counts rows and columns from 1, so each coordinate is shifted by one.
        select(startRow + 1, startCol + 1, endRow + 1, endCol + 1);
        if (show)
            bringUp();
    }

    /** Selects line, counted from 0, and shows the window if show. */
    public void select(int line, boolean show) {
        // Selects from the start of line to the start of the next one: the whole line with its
        // break.
        applyPosition(line, 0, line + 1, 0, show);
    }

    /**
     * Selects the next occurrence of text after the selection, from the start
     * of the text if there is none after it, and shows the window.
     * @return false if the text does not occur
     */
    public boolean findNext(String text) {
        String all = textArea.getText();
        // An empty text never matches. The search starts at the selection end, so repeated calls
        // move past the current match; with no later match it wraps to the start.
        int index = text.length() == 0 ? -1 : all.indexOf(text, textArea.getSelectionEnd());
        if (index < 0 && text.length() > 0)
            index = all.indexOf(text);
        if (index < 0)
            return false;
        textArea.setCaretPosition(index);
        textArea.moveCaretPosition(index + text.length());
        bringUp();
        return true;
    }

    /** @return the window's editing session, on whose text the find panel's commands act */
    static DocumentWindow getSession(DocumentWindow dw) {
        return dw;
    }

    /**
     * @param flags 0x01 from the end of the selection (else from its start), 0x02 whole
     *     words, 0x04 word starts, 0x08 word ends, 0x40 any case, 0x80 from the top of the
     *     text, 0x100 backwards, 0x200 a pattern: with 0x400 a regular expression, else with
     *     the wildcards * and ?
     */
    private Matcher matcher(byte[] bytes, int length, int flags) {
        String text = Dialogs2.decodeBytesMapped(bytes, 0, length);
        String regex = (flags & 0x600) == 0x600 ? text : Pattern.quote(text);
        // Bits 0x600 both set take the text as a regular expression as it is. With 0x200 alone,
        // each * or ? closes the quote, inserts .* or . and opens it again: "a*b" gives
        // \Qa\E.*\Qb\E. Any other setting is a quoted literal.
        if ((flags & 0x600) == 0x200)
            regex = regex.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
        // 0x02 or 0x04 puts a word boundary before the text, and 0x02 or 0x08 after it, so whole
        // words get both.
        if ((flags & 0x06) != 0)
            regex = "\\b" + regex;
        if ((flags & 0x0a) != 0)
            regex = regex + "\\b";
        // UNICODE_CASE makes 0x40 fold case beyond ASCII as well.
        return Pattern.compile(regex, (flags & 0x40) != 0 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0)
                .matcher(textArea.getText());
    }

    /**
     * Selects the next (or with flag 0x100 the previous) occurrence of bytes.
     * @return false if there is none
     */
    boolean writeData(byte[] bytes, int flags) {
        Matcher m = matcher(bytes, bytes.length, flags);
        int start = -1, end = -1;
        // Backwards, the result is the last match that starts at or before limit. With 0x01, limit
        // is one before the selection start, so the current selection is not found again, and a
        // negative limit finds nothing. Forwards, 0x01 searches from the selection end, else 0x80
        // from the top, else from the selection start.
        if ((flags & 0x100) != 0) {
            int limit = textArea.getSelectionStart() - (flags & 0x01);
            // find(i) resets the matcher and searches from i. Stepping on to start + 1 also finds
            // overlapping matches, and the last one found is kept.
            for (int i = 0; i <= limit && m.find(i) && m.start() <= limit; i = m.start() + 1) {
                start = m.start();
                end = m.end();
            }
        } else if (m.find((flags & 0x01) != 0 ? textArea.getSelectionEnd() : (flags & 0x80) != 0 ? 0 : textArea.getSelectionStart())) {
            start = m.start();
            end = m.end();
        }
        if (start < 0)
            return false;
        textArea.setCaretPosition(start);
        textArea.moveCaretPosition(end);
        return true;
    }

    /** Replaces the selection by the bytes. */
    void writeBytes(byte[] bytes, int length) {
        textArea.replaceSelection(Dialogs2.decodeBytesMapped(bytes, 0, length));
    }

    /** Replaces every occurrence of find by replacement. */
    void replaceBytes(byte[] find, int findLength, byte[] replacement, int replacementLength, int flags) {
        int caret = textArea.getCaretPosition();
        // quoteReplacement keeps $ and \ in the replacement literal.
        String text = matcher(find, findLength, flags)
                .replaceAll(Matcher.quoteReplacement(Dialogs2.decodeBytesMapped(replacement, 0, replacementLength)));
        textArea.setText(text);
        // The text can get shorter, so the caret is clamped to its new length.
        textArea.setCaretPosition(Math.min(caret, text.length()));
    }

    /**
     * Replaces the selection by replacement if it is an occurrence of find.
     * @return false if it is not
     */
    boolean tryReplaceBytes(byte[] find, int findLength, byte[] replacement, int replacementLength, int flags) {
        Matcher m = matcher(find, findLength, flags);
        // matches() over the selection's region means the whole selection must be one occurrence;
        // an empty selection never counts.
        m.region(textArea.getSelectionStart(), textArea.getSelectionEnd());
        if (textArea.getSelectionStart() == textArea.getSelectionEnd() || !m.matches())
            return false;
        writeBytes(replacement, replacementLength);
        return true;
    }

    /** Marks every occurrence of bytes in the text. */
    void writeBytesAt(byte[] bytes, int length, int flags) {
        // The old marks are cleared first, so only the current search is marked.
        commit();
        Matcher m = matcher(bytes, length, flags);
        while (m.find())
            try {
                textArea.getHighlighter().addHighlight(m.start(), m.end(), DefaultHighlighter.DefaultPainter);
            } catch (BadLocationException e) {
                return;
            }
    }

    /** Removes the marks of writeBytesAt. */
    void commit() {
        textArea.getHighlighter().removeAllHighlights();
    }

    /** Shows the window in front, as Project.showEditor does for the diagram. */
    private void bringUp() {
        setShown(true);
        refresh(true);
    }

    /** Shows the window with the keyboard focus in its text. */
    void apply() {
        bringUp();
        textArea.requestFocusInWindow();
    }

    /** @return whether the text can be changed */
    boolean readSavedData() {
        return textArea.isEditable();
    }

    static void setPendingUpdate(DocumentWindow dw, boolean pending) {
        dw.pendingUpdate = pending;
    }

    static boolean hasPendingUpdate(DocumentWindow dw) {
        return dw.pendingUpdate;
    }

    /** Shows the edit commands and the templates of the file type of the text area at (x, y) of it. */
    static void showPopupAt(DocumentWindow dw, int x, int y) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(dw.textArea.getActionMap().get(DefaultEditorKit.cutAction));
        popup.add(dw.textArea.getActionMap().get(DefaultEditorKit.copyAction));
        popup.add(dw.textArea.getActionMap().get(DefaultEditorKit.pasteAction));
        popup.add(dw.textArea.getActionMap().get(DefaultEditorKit.selectAllAction));
        JMenu templates = new JMenu(FileTypeRegistry.typeName(dw.type));
        MenuConfig.buildMenu(templates, dw.type, new TemplateInsertListener(dw.textArea));
        popup.add(templates);
        popup.show(dw.textArea, x, y);
    }

    /**
     * Lets go of the data views (MatrixWindow) of this window's text: they keep
     * their rows but no longer select lines here. A view calls it from its detach
     * command and when it closes; it also happens when this window closes.
     */
    public void unbindSettings() {
        for (int i = instances.size() - 1; i >= 0; i--) {
            Object w = instances.get(i);
            if (w instanceof MatrixWindow && ((MatrixWindow) w).owner == this)
                ((MatrixWindow) w).clearData();
        }
    }

    public static boolean canEdit(DocumentWindow dw) {
        return dw.textArea.isEditable();
    }

    /** @return the name the debugger knows the window under: its file's path */
    public String getSessionName() {
        return getFileName();
    }

    /** @return the breakpoint lines */
    public List getList() {
        return breakLines;
    }

    public List getOptions() {
        return breakLines;
    }

    /** Reads the classes, fields and methods of the text for the debugger. */
    public void saveSource() {
        // The text is encoded with the platform's default charset, the same as saveDocument
        // writes.
        byte[] bytes = textArea.getText().getBytes();
        classInfo = FilePathUtils.createSource(settings, bytes, bytes.length, file == null ? getTitle() : file.getName());
    }

    public Object getProjectInfo() {
        return classInfo;
    }

    /** Replaces the breakpoint lines, also in a running debugger session. */
    public void reloadItems(List lines) {
        // The list is copied, so the caller's list is not kept; null gives no breakpoints. The
        // session is sent the window first, then each line with true.
        breakLines = lines == null ? new ArrayList() : new ArrayList(lines);
        MainFrame.sendToSession(this);
        for (int i = 0; i < breakLines.size(); i++)
            MainFrame.sendToSession(this, ((Integer) breakLines.get(i)).intValue(), true);
    }

    /**
     * Marks the lines where the debugged program stands by selecting the first,
     * and shows the window if caret.
     */
    public void applyItems(List lines, boolean caret) {
        if (lines.isEmpty())
            return;
        int line = ((Integer) lines.get(0)).intValue();
        // The private select counts rows from 1, so this selects the whole row numbered line from
        // 1.
        select(line, 1, line + 1, 1);
        if (caret)
            bringUp();
    }

    /** Shows page mode of the settings of the window's file type. */
    public void applyMode(int mode) {
        settings.showSettings(MainFrame.getInstance2(), type, mode);
    }

    /** @return the directory of the class files of the window's settings, where the lines of its classes are looked up */
    public String getFileNames() {
        return readTitle(settings);
    }

    private String getLabel() {
        return file == null ? getTitle() : file.getAbsolutePath();
    }

    public void insertUpdate(DocumentEvent e) {
        setModified(true);
    }

    public void removeUpdate(DocumentEvent e) {
        setModified(true);
    }

    public void changedUpdate(DocumentEvent e) {
    }

    private void setModified(boolean tf) {
        // Only a change of state goes to the main window, not every edit.
        if (modified == tf)
            return;
        modified = tf;
        MainFrame.getInstance2().addFileEntry(getLabel(), this, modified);
    }

    /**
     * Writes the text to the file.
     * @return false if it could not be written
     */
    public boolean saveDocument() {
        if (file == null)
            return false;
        byte[] bytes = textArea.getText().getBytes();
        if (!Dialogs2.writeFileBytes(file, bytes, bytes.length, false, frame))
            return false;
        // The new disk time keeps checkAllModified from reloading the file just written.
        fileTime = file.lastModified();
        setModified(false);
        return true;
    }

    /** Reads the file again into the window. */
    private void reload() {
        String text = readText(file);
        if (text == null)
            return;
        // The caret keeps its offset, clamped to the length of the new text.
        int caret = Math.min(textArea.getCaretPosition(), text.length());
        textArea.setText(text);
        textArea.setCaretPosition(caret);
        fileTime = file.lastModified();
        setModified(false);
    }

    /**
     * Closes the window; a modified file is saved first if the user
     * chooses so.
     * @return false if closing was cancelled
     */
    private boolean close(boolean confirm) {
        // Only a modified window with a file asks; a new text closes without asking. OK saves
        // first, and a failed save keeps the window open; any answer but OK or NO cancels.
        if (confirm && confirmOnClose && modified && file != null) {
            int choice = Dialogs2.askChoice(frame, getTitle(), file.getPath());
            if (choice == Dialogs2.RESULT_OK) {
                if (!saveDocument())
                    return false;
            } else if (choice != Dialogs2.RESULT_NO) {
                return false;
            }
        }
        // The window leaves documents before its views are let go and its main window entry is
        // removed.
        documents.remove(this);
        unbindSettings();
        MainFrame.getInstance2().removeDocument(getLabel(), this, file != null);
        closeFrame2();
        return true;
    }

    /** The window's close command. */
    public void setActive(boolean active) {
        close(true);
    }

    protected void onClose() {
        close(true);
    }

    /** Selects from (startRow, startCol) to (endRow, endCol); rows and columns count from 1. */
    private void select(int startRow, int startCol, int endRow, int endCol) {
        int start = offsetOf(startRow, startCol);
        if (start < 0)
            return;
        // An endRow below 1 only puts the caret at start.
        int end = endRow < 1 ? start : offsetOf(endRow, endCol);
        textArea.setCaretPosition(start);
        // An end at or before start leaves just the caret.
        if (end > start)
            textArea.moveCaretPosition(end);
    }

    private int offsetOf(int row, int col) {
        Element root = textArea.getDocument().getDefaultRootElement();
        if (row < 1)
            return -1;
        // A row past the end clamps to the last line, and a column below 1 counts as 1. A column
        // past the line clamps to its break: for a line "abcd" starting at 20, column 10 gives 24.
        Element line = root.getElement(Math.min(row, root.getElementCount()) - 1);
        int offset = line.getStartOffset() + Math.max(col - 1, 0);
        return Math.min(offset, line.getEndOffset() - 1);
    }

    /** @return the text of the file, or null if it can not be read */
    private static String readText(File f) {
        DataRecord data = Dialogs2.readFileBytes(f);
        if (data.bytes == null)
            return null;
        // Decoded with the default charset, the same one the text is encoded with when saved.
        return new String(data.bytes, 0, data.count);
    }

    private static DocumentWindow find(File f) {
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            // Window files are always absolute (openFile makes them so), so f must be absolute to
            // be found.
            if (f.equals(dw.file))
                return dw;
        }
        return null;
    }

    /**
     * Opens a file in a window.
     * @param path the file
     * @param mode the file type, or -1 for the type of the file name
     * @param flags 4: use a window the file is already open in; 2: show and activate the window,
     *    128: do not activate it; 512: no message if the file can not be read
     * @param parent the component messages are shown over, or null
     * @param timestamp unused when 0
     * @return the window, or null if the file could not be read
     */
    public static DocumentWindow openFile(String path, int mode, int flags, Component parent, long timestamp) {
        File f = new File(path).getAbsoluteFile();
        // Without flag 4, a file that is already open gets a second window.
        DocumentWindow dw = (flags & 4) != 0 ? find(f) : null;
        if (dw == null) {
            String text = readText(f);
            if (text == null) {
                if ((flags & 512) == 0)
                    Dialogs2.showMessageIn(parent, f.getPath());
                return null;
            }
            int type = mode >= 0 ? mode : FileTypeRegistry.typeIndexFor(f.getName());
            // A file name of no known type takes the last file type.
            if (type < 0)
                type = FileTypeRegistry.typeCount() - 1;
            dw = new DocumentWindow(f, type, text);
        }
        if (showOnOpen || (flags & 2) != 0) {
            // Flag 128 shows the window without bringUp's refresh(true).
            if ((flags & 128) != 0)
                dw.setShown(true);
            else
                dw.bringUp();
        }
        return dw;
    }

    /**
     * Opens a file of a project in a window, as the UML window asks for a class.
     * @param readOnly whether the text may not be changed
     * @param toggle the caller's toggle of the project's actions; the window runs none of them
     * @param label the title of the window, or null for the file path
     */
    public static DocumentWindow openFile(String path, Component parent, boolean readOnly, Project project,
            Toggleable toggle, String label) {
        // Flags 4 | 2 reuse an open window and show it; line and range -1 select nothing.
        DocumentWindow dw = openFileWithOptions(path, -1, 4 | 2, parent, -1, -1, -1, 0, label, 0L, 0);
        if (dw == null)
            return null;
        // The project's settings replace the program's, so this window's commands use them.
        dw.settings = project.getState();
        dw.textArea.setEditable(!readOnly);
        return dw;
    }

    /** Opens a file with the caret at the start of a line (counted from 1). */
    public static DocumentWindow openFileAtPosition(String path, int mode, int flags, Component parent, int line, long timestamp) {
        DocumentWindow dw = openFile(path, mode, flags, parent, timestamp);
        // endRow -1 leaves just the caret at the start of line.
        if (dw != null)
            dw.select(line, 1, -1, -1);
        return dw;
    }

    /**
     * Opens a file and selects a range; a row below 1 selects nothing. The flag 0x10000000
     * in startRow (the debugger's current line) selects that whole row, as applyItems marks lines.
     */
    public static DocumentWindow openFileAtSelection(String path, int mode, int flags, Component parent,
            int startRow, int endRow, int startCol, int endCol, long contentMask) {
        DocumentWindow dw = openFile(path, mode, flags, parent, 0L);
        // For example, 0x10000005 gives row 5, and the whole of row 5 is selected.
        int row = startRow & ~0x10000000;
        if (dw != null && row != startRow)
            dw.select(row, 1, row + 1, 1);
        else if (dw != null)
            dw.select(startRow, startCol, endRow, endCol);
        return dw;
    }

    /**
     * Opens a file as the main window's command line asks.
     * @param type the file type, or -1 for the type of the file name
     * @param line the line to put the caret on, counted from 1, or -1
     * @param startIndex with endIndex, the character range to select, or -1
     * @param label the title of the window, or null for the file path
     */
    public static DocumentWindow openFileWithOptions(String path, int type, int flags, Component parent, int line,
            int startIndex, int endIndex, int offset, String label, long timestamp, int count) {
        DocumentWindow dw = openFile(path, type, flags, parent, timestamp);
        if (dw == null)
            return null;
        if (label != null)
            dw.setTitle(label);
        int length = dw.textArea.getDocument().getLength();
        if (startIndex >= 0 && endIndex >= startIndex) {
            // The range is clamped to the text's length and takes precedence over line.
            dw.textArea.setCaretPosition(Math.min(startIndex, length));
            dw.textArea.moveCaretPosition(Math.min(endIndex, length));
        } else if (line >= 1) {
            dw.select(line, 1, -1, -1);
        }
        return dw;
    }

    /** @return the open window of the source of the class, or null */
    public static DocumentWindow findByClass(String className) {
        // For example, a.b.Outer$Inner gives Outer. It is compared with file names without their
        // extension, the package is not compared, and the first match in opening order wins.
        String name = className.substring(className.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        if (inner >= 0)
            name = name.substring(0, inner);
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            if (dw.file == null)
                continue;
            String fileName = dw.file.getName();
            int dot = fileName.lastIndexOf('.');
            if ((dot < 0 ? fileName : fileName.substring(0, dot)).equals(name))
                return dw;
        }
        return null;
    }

    /** @return the open windows by their file */
    public static Map openWindows() {
        // Keeps the opening order; a file open in two windows maps to the later one.
        Map result = new LinkedHashMap();
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            if (dw.file != null)
                result.put(dw.file, dw);
        }
        return result;
    }

    /** @return the paths of the open files, or null if none is open */
    public static String[] getOpenDocumentNames() {
        Map windows = openWindows();
        if (windows.isEmpty())
            return null;
        String[] names = new String[windows.size()];
        Iterator it = windows.keySet().iterator();
        for (int i = 0; i < names.length; i++)
            names[i] = ((File) it.next()).getPath();
        return names;
    }

    public static boolean hasUnsavedChanges() {
        for (int i = 0; i < documents.size(); i++) {
            if (((DocumentWindow) documents.get(i)).modified)
                return true;
        }
        return false;
    }

    /**
     * Saves every modified file.
     * @return false if one could not be saved
     */
    public static boolean confirmCloseAll(Component parent) {
        // Stops at the first failed save, leaving later files unsaved; new texts are skipped.
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            if (dw.modified && dw.file != null && !dw.saveDocument())
                return false;
        }
        return true;
    }

    /**
     * Closes the windows.
     * @param confirm whether to ask about each modified file
     */
    public static void closeAllWindows(boolean confirm) {
        // Copied to an array, because close removes the window from documents. A cancelled close
        // stops the rest.
        Object[] all = documents.toArray();
        for (int i = 0; i < all.length; i++) {
            if (!((DocumentWindow) all[i]).close(confirm))
                return;
        }
    }

    /** Closes the windows of files; new texts stay open. */
    public static void closeWindows(boolean confirm) {
        Object[] all = documents.toArray();
        for (int i = 0; i < all.length; i++) {
            DocumentWindow dw = (DocumentWindow) all[i];
            if (dw.file != null && !dw.close(confirm))
                return;
        }
    }

    /** Closes every window without asking, when the program ends. */
    public static void clearState() {
        closeAllWindows(false);
    }

    /** Reloads the unmodified files that were changed on disk. */
    public static void checkAllModified() {
        // Nothing is reloaded while a compile runs, because renameFilesForBackup has swapped the
        // files and their times.
        if (!reloadChanged || compileRunning)
            return;
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            // Modified windows are never reloaded, so unsaved edits are kept.
            if (dw.file != null && !dw.modified && dw.file.exists() && dw.file.lastModified() != dw.fileTime)
                dw.reload();
        }
    }

    /** Brings the main window's entries of the open windows up to date. */
    public static void refreshTracking() {
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            MainFrame.getInstance2().addFileEntry(dw.getLabel(), dw, dw.modified);
        }
    }

    /** Removes the files that are open in windows from the set. */
    public static void removeOpenFiles(Set set) {
        for (int i = 0; i < documents.size(); i++) {
            File f = ((DocumentWindow) documents.get(i)).file;
            if (f != null)
                set.remove(f);
        }
    }

    /**
     * Before a tool runs on the files: each file with unsaved changes in its
     * window is renamed to a backup, and the window's text written in its
     * place, so that the tool reads what the windows show.
     * @return null, or the message of a file that could not be replaced
     */
    public static String renameFilesForBackup() {
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            if (!dw.modified || dw.file == null || !dw.file.exists())
                continue;
            try {
                // The backup is made in the same directory, so the rename stays on one file
                // system. The empty temp file is deleted so that its name is free for renameTo.
                File backup = File.createTempFile(dw.file.getName(), null, dw.file.getParentFile());
                if (!backup.delete() || !dw.file.renameTo(backup))
                    return dw.file.getPath();
                // The pair is recorded before the text is written, so restoreBackupFiles puts the
                // original back even if the write fails.
                backedUp.add(dw.file);
                backups.add(backup);
                OutputStream out = new FileOutputStream(dw.file);
                try {
                    out.write(dw.textArea.getText().getBytes());
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // Files replaced before the failure stay recorded, and restoreBackupFiles puts
                // them back.
                return e.getMessage();
            }
        }
        return null;
    }

    /** Puts back the files that renameFilesForBackup replaced. */
    public static void restoreBackupFiles() {
        // backedUp and backups are parallel: index i of each belongs to the same file.
        for (int i = 0; i < backedUp.size(); i++) {
            File f = (File) backedUp.get(i);
            // The written copy is deleted first, so the backup can take its name back.
            f.delete();
            ((File) backups.get(i)).renameTo(f);
        }
        backedUp.clear();
        backups.clear();
    }

    /** @return the text of the file: that of its window if it is open, else read from disk */
    public static DataRecord readHeader(File f) {
        // Absolute, because window files are absolute.
        DocumentWindow dw = find(f.getAbsoluteFile());
        if (dw == null)
            return Dialogs2.readFileBytes(f);
        DataRecord record = new DataRecord();
        // An open window gives its unsaved text, encoded with the default charset.
        record.bytes = dw.textArea.getText().getBytes();
        record.count = record.bytes.length;
        return record;
    }

    /**
     * @return the class of the active window (from its file name and package line)
     *     and the line of its caret, counted from 0 as the debugger counts lines; null if no source window is active
     */
    public static NamedIndex currentRecord(boolean activeOnly) {
        WindowHandle active = WindowHandle.getActiveFrame();
        DocumentWindow dw = active instanceof DocumentWindow ? (DocumentWindow) active : null;
        if (dw == null || dw.file == null)
            return null;
        String name = dw.file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole.
        if (dot > 0)
            name = name.substring(0, dot);
        byte[] text = dw.textArea.getText().getBytes();
        String packageName = FileNames.packageOf(text, text.length, null);
        if (packageName != null)
            name = packageName + "." + name;
        // For example, Foo.java with package a.b gives a.b.Foo.
        return new NamedIndex(name, dw.lineOf(dw.textArea.getCaretPosition()));
    }

    /** @return the directory of the file of the active window (else of the last opened), or null */
    public static File getCacheFile() {
        WindowHandle active = WindowHandle.getActiveFrame();
        DocumentWindow dw = active instanceof DocumentWindow ? (DocumentWindow) active : null;
        // Without an active source window, the most recently opened window with a file is used.
        for (int i = documents.size() - 1; dw == null && i >= 0; i--) {
            if (((DocumentWindow) documents.get(i)).file != null)
                dw = (DocumentWindow) documents.get(i);
        }
        return dw == null || dw.file == null ? null : dw.file.getParentFile();
    }

    /** Marks the file types of the open windows as just used in the new-file menu's usage counts. */
    public static void clearIndexes(int[] usageCounts) {
        for (int i = 0; i < documents.size(); i++) {
            int t = ((DocumentWindow) documents.get(i)).type;
            usageCounts[t] = 0;
        }
    }

    /**
     * Compares a text with its formatted form, leaving out what the formatter
     * inserted (characters with bit 0x80 in formattedChars) and white space.
     * @param keepEscapedBreaks whether a line break after a backslash counts
     */
    public static boolean equalsIgnoreWhitespace(byte[] text, int length, byte[] formatted, char[] formattedChars,
            int formattedLength, boolean keepEscapedBreaks) {
        int i = 0, j = 0;
        while (true) {
            // Blanks are skipped on both sides, and characters with bit 0x80 on the formatted side
            // only; everything else must match byte for byte.
            while (i < length && isBlank(text, i, keepEscapedBreaks))
                i++;
            while (j < formattedLength && ((formattedChars[j] & 0x80) != 0 || isBlank(formatted, j, keepEscapedBreaks)))
                j++;
            // Equal only if both sides end together, so leftover non-blank text on either side
            // fails.
            if (i >= length || j >= formattedLength)
                return i >= length && j >= formattedLength;
            if (text[i] != formatted[j])
                return false;
            i++;
            j++;
        }
    }

    private static boolean isBlank(byte[] text, int i, boolean keepEscapedBreaks) {
        byte b = text[i];
        // With keepEscapedBreaks, a line break after a backslash is not blank, so it must appear
        // on both sides.
        if (b == '\n' && keepEscapedBreaks && i > 0 && text[i - 1] == '\\')
            return false;
        return b == ' ' || b == '\t' || b == '\n' || b == '\r' || b == '\f';
    }

    /** Lays out every window again after a change of settings. */
    public static void updateAll() {
        for (int i = 0; i < documents.size(); i++) {
            ((DocumentWindow) documents.get(i)).textArea.revalidate();
        }
    }

    public static void repaintAll() {
        for (int i = 0; i < documents.size(); i++)
            ((DocumentWindow) documents.get(i)).textArea.repaint();
    }

    /** Shows a message with a title over the component. */
    public static void startProcess(String message, String title, Component parent) {
        Dialogs2.showMessageWithTitle(parent, title, message);
    }

    /** Applies the settings, after they were loaded again, to every window. */
    public static void reloadAllSettings() {
        updateAll();
        repaintAll();
    }

    /** @return the find panel that the source windows share */
    public static SharedState getSharedState() {
        if (sharedState == null)
            sharedState = new SharedState();
        return sharedState;
    }

    /** Removes the selections of every window. */
    public static void clearMarkers() {
        for (int i = 0; i < documents.size(); i++) {
            JTextArea ta = ((DocumentWindow) documents.get(i)).textArea;
            // Setting the caret to its own position drops the selection.
            ta.setCaretPosition(ta.getCaretPosition());
        }
    }

    /**
     * @return the settings of the file's window, or null if it is not open; with
     *     open true the file is opened first. A relative path is taken in dir.
     */
    public static Settings showChoices(String path, File dir, boolean open) {
        File f = dir == null ? new File(path) : new File(dir, path);
        DocumentWindow dw = find(f.getAbsoluteFile());
        if (dw == null && open)
            dw = openFile(f.getPath(), -1, 4 | 512, null, 0L);
        return dw == null ? null : dw.settings;
    }

    /** @return the path setting at index of the settings' profile, "" if it is not set or there are no settings */
    private static String profilePath(Settings settings, int index) {
        String value = settings == null ? null : settings.getProfileString(index);
        return value == null ? "" : value;
    }

    /** @return the directory of the class files of the settings, or null if none is set */
    public static String readTitle(Settings settings) {
        String path = profilePath(settings, 48);
        return path.length() == 0 ? null : path;
    }

    /** @return the directory of the class files relative to the source's, or "" */
    public static String describeSettings(Settings settings) {
        return profilePath(settings, 53);
    }

    /** @return the directory, relative to the project's, that tools write their output to, or "" */
    public static String subdirectoryOf(Settings settings) {
        return profilePath(settings, 54);
    }

    /**
     * @return for each class name of names, whether the class is an applet: whether,
     *     loaded from the class folder of its source among files, it extends Applet
     */
    public static boolean[] collectFileEntries(Container parent, File[] files, int flags, Settings settings,
            String[] classNames, Project project, List names) {
        String classDir = readTitle(settings);
        boolean[] applet = new boolean[names.size()];
        for (int i = 0; i < applet.length; i++) {
            String name = (String) names.get(i);
            int dot = name.lastIndexOf('.');
            String simpleName = name.substring(dot + 1);
            for (int j = 0; j < files.length; j++) {
                String fileName = files[j].getName();
                int ext = fileName.lastIndexOf('.');
                if (!(ext < 0 ? fileName : fileName.substring(0, ext)).equals(simpleName))
                    continue;
                // the class folder holds the package folders below the folder of the class files
                String dir = files[j].getAbsoluteFile().getParent();
                // For example, class a.b.C in /src/a/b/C.java gives packagePath /a/b, so dir
                // becomes /src and classes load from its class folder. A class without a package
                // keeps the file's folder.
                String packagePath = File.separator + name.substring(0, Math.max(dot, 0)).replace('.', File.separatorChar);
                if (dot > 0 && dir.endsWith(packagePath))
                    dir = dir.substring(0, dir.length() - packagePath.length());
                // The platform loader as parent leaves this program's own classpath out, so the
                // class and its super types come from the folder. The loader is closed after the
                // check.
                try (URLClassLoader loader = new URLClassLoader(new URL[] {new File(dir, classDir == null ? "" : classDir).toURI().toURL()},
                        ClassLoader.getPlatformClassLoader())) {
                    // With initialize false, the static initializers of the class do not run.
                    applet[i] = Applet.class.isAssignableFrom(Class.forName(name, false, loader));
                } catch (Exception | LinkageError e) {
                    // the class or one of its super types is not found: not an applet
                }
                // Only the first file with the simple name is tried.
                break;
            }
        }
        return applet;
    }

    public static boolean runAction(String path, String actionName, int kind, Component parent, Toggleable toggle, Project project) {
        return runActionWith(path, actionName, kind, parent, null, toggle, project);
    }

    /**
     * Runs the command of an action on a file through ProcessRunner: the command
     * is the string at the action's kind (Settings.indexOfKind) in the profile of
     * the file's type, in the settings of its window, else of the project, else
     * the program's. The run is kept for runPending.
     * @param callback told when the command has ended, or null
     * @param toggle disabled while the command runs, or null
     * @return false if the command could not be started
     */
    public static boolean runActionWith(String path, String actionName, int kind, Component parent,
            StatusCallback callback, Toggleable toggle, Project project) {
        File f = new File(path).getAbsoluteFile();
        Settings s = showChoices(f.getPath(), null, false);
        if (s == null)
            s = project != null ? project.getState() : Settings.getSettingsInstance();
        int type = FileTypeRegistry.typeIndexFor(f.getName());
        // A file name of no known type uses the settings' own profile.
        if (type < 0)
            type = s.getProfileIndex();
        ArrayList items = new ArrayList();
        items.add(f.getPath());
        // The run is kept before it starts, so runPending repeats it even if starting fails.
        pendingRun = new PanelContext(items, kind, s, project, toggle);
        // The action's strings are read at kind, kind + 2, kind + 3 and kind + 4 of the type's
        // profile; 256 is set for an archive type.
        return ProcessRunner.executeCommand(s.getStringAt(kind, type), actionName, actionName,
                s.getStringValue(77), s.getStringValue(78), s.getStringAt(kind + 3, type), s.getStringAt(kind + 4, type),
                f.getPath(), f.getPath(), parent, f.getParent(), "", "", "", f.getPath(), s.getStringAt(kind + 2, type),
                s.getStringAt(50, type), s.getStringAt(51, type), s.getStringAt(54, type),
                FileTypeRegistry.isArchiveType(type) ? 256 : 0, callback, kind, toggle, null,
                s.getStringAt(56, type), project);
    }

    /**
     * Runs a command line of the UML window's class commands through ProcessRunner,
     * in the directory of the project, with the settings' profile.
     * @param command the command line, with ProcessRunner's macros
     * @param value what the user chose or typed for it: a class name, or (typed) its arguments
     * @param keepOutput whether the output of earlier runs stays in the output pane
     * @param typed whether value was typed rather than chosen among the classes
     */
    public static boolean openDocument(String command, String value, Project project, Settings settings,
            StatusCallback callback, boolean keepOutput, Component parent, boolean typed) {
        File f = project.getFile();
        int type = settings.getProfileIndex();
        // value goes in the first of the two slots when chosen and in the second when typed; the
        // other slot is empty.
        return ProcessRunner.executeCommand(command, value, value, settings.getStringValue(77), settings.getStringValue(78),
                settings.getStringAt(18, type), settings.getStringAt(19, type), f.getPath(), f.getPath(), parent, f.getParent(),
                "", "", "", f.getPath(), settings.getStringAt(17, type),
                typed ? "" : value, typed ? value : "", settings.getStringAt(54, type), (keepOutput ? 1 : 0) | (FileTypeRegistry.isArchiveType(type) ? 256 : 0),
                callback, 15, null, null, settings.getStringAt(56, type), project);
    }

    /**
     * Runs a class of a project with the run command of its settings: an application
     * with that of the main class (kind 15), an applet with that of kind 43.
     * @param path the class file
     * @param className the class, the name of the run
     * @param type the profile of the settings
     * @param flags flags of ProcessRunner.executeCommand (8: check for a debug target)
     * @param arguments the arguments, or null
     * @param toggle disabled while the class runs, or null
     */
    public static boolean showOpenDialog(String path, String className, int type, int flags, Project project,
            boolean applet, String arguments, Container parent, Toggleable toggle) {
        Settings s = project.getState();
        int kind = applet ? 43 : 15;
        File f = new File(path);
        return ProcessRunner.executeCommand(s.getStringAt(kind, type), className, className, s.getStringValue(77),
                s.getStringValue(78), s.getStringAt(kind + 3, type), s.getStringAt(kind + 4, type), f.getPath(), f.getPath(),
                parent, f.getParent(), "", "", "", f.getPath(), s.getStringAt(kind + 2, type),
                arguments == null ? "" : arguments, "", s.getStringAt(54, type),
                flags | (FileTypeRegistry.isArchiveType(type) ? 256 : 0), null, kind, toggle, null,
                s.getStringAt(56, type), project);
    }

    /** Runs a class as showOpenDialog does, without the debugger's back end (ProcessRunner flag 4). */
    public static boolean showSaveAsDialog(String path, String className, int type, int flags, Project project,
            boolean applet, String arguments, Container parent, Toggleable toggle) {
        return showOpenDialog(path, className, type, flags | 4, project, applet, arguments, parent, toggle);
    }

    /** @return the last action run on a file, or null */
    public static PanelContext getPendingRun() {
        return pendingRun;
    }

    /** Runs an action that was run before (getPendingRun) again. */
    public static void runPending(Component parent, PanelContext run) {
        if (run == null)
            return;
        int kind = PanelContext.getIndex(run);
        // The callback is not kept in the run, so the repeat passes null.
        runActionWith((String) PanelContext.getItems(run).get(0), Settings.getPrimaryName(kind), kind, parent, null,
                PanelContext.getHandler(run), PanelContext.getDefaults(run));
    }

    /** Tells the debugger the classes and breakpoints of every open file, when it starts. */
    public static void forEachSource(DebugController debugger) {
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            if (dw.file == null)
                continue;
            // The source is read again, so the debugger gets the current text's classes. New texts
            // are skipped, because the debugger knows windows by file path.
            dw.saveSource();
            debugger.addListView(dw.getFileName(), dw, dw.getProjectInfo(), dw.getOptions());
        }
    }

    /** Enables or disables the texts of every window. */
    public static void setAllEnabled(boolean enabled) {
        for (int i = 0; i < documents.size(); i++)
            ((DocumentWindow) documents.get(i)).textArea.setEnabled(enabled);
    }

    public static void setModeFlags(boolean show, boolean confirm, boolean reload) {
        compileRunning = confirm;
    }

    public static int getViewMode2() {
        return viewMode;
    }

    public static void setViewMode2(int mode) {
        viewMode = mode;
    }

    public static void setMode(int mode) {
        viewMode = mode;
    }

    public static boolean isEnabled2() {
        return enabled2;
    }

    public static void setEnabled2(boolean enabled) {
        enabled2 = enabled;
    }

    public static int getFlags() {
        return flags;
    }

    public static void applyFlags(int f) {
        flags = f;
    }

    public static int getFlags2() {
        return flags2;
    }

    public static void setFlags2(int f) {
        flags2 = f;
    }

    private static void setFlag(int bit, boolean on) {
        if (on)
            flags |= bit;
        else
            flags &= ~bit;
    }

    public static void setFlag4(boolean on) {
        setFlag(4, on);
    }

    public static void setFlag8(boolean on) {
        setFlag(8, on);
    }

    public static void setFlag16(boolean on) {
        setFlag(16, on);
    }

    /** The state of the option menu item of bit 16. */
    public static boolean defaultOption() {
        return (flags & 16) != 0;
    }

    /** The state of the option menu item of bit 8. */
    public static boolean defaultFlag() {
        return (flags & 8) != 0;
    }
}
