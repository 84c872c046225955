package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * A source window of the main window: one file (or a new, unnamed text of a
 * file type) in a text area. The static members keep the list of open
 * windows and act on all of them.
 * <p/>
 * The callers name this class both DocumentWindow and MatrixOwner.
 */
public class DocumentWindow extends WindowHandle implements DocumentListener {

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

    /** Files that renameFilesForBackup replaced by the texts of their windows, and their backups. */
    private static ArrayList backedUp = new ArrayList(), backups = new ArrayList();

    private File file;

    private final int type;

    private final JTextArea textArea;

    private boolean modified;

    /** Modification time of the file when it was read or written. */
    private long fileTime;

    /** Creates a window for a new text of the given file type. */
    public DocumentWindow(int type) {
        this(null, type, "");
    }

    private DocumentWindow(File file, int type, String text) {
        super(0, new ImageIcon(), file == null ? FileTypeRegistry.typeName(type) : file.getPath(), 1);
        this.type = type;
        this.file = file;
        if (file != null)
            fileTime = file.lastModified();
        textArea = new JTextArea(text);
        textArea.setCaretPosition(0);
        textArea.getDocument().addDocumentListener(this);
        Container content = getContentContainer();
        content.setLayout(new BorderLayout());
        content.add(new JScrollPane(textArea), BorderLayout.CENTER);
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
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(textArea.getText().getBytes());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Dialogs2.showMessageIn(frame, e.toString());
            return false;
        }
        fileTime = file.lastModified();
        setModified(false);
        return true;
    }

    /** Reads the file again into the window. */
    private void reload() {
        String text = readText(file);
        if (text == null)
            return;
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
        if (confirm && confirmOnClose && modified && file != null) {
            int choice = Dialogs2.askChoice(frame, getTitle(), file.getPath());
            if (choice == Dialogs2.RESULT_OK) {
                if (!saveDocument())
                    return false;
            } else if (choice != Dialogs2.RESULT_NO) {
                return false;
            }
        }
        documents.remove(this);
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
        int end = endRow < 1 ? start : offsetOf(endRow, endCol);
        textArea.setCaretPosition(start);
        if (end > start)
            textArea.moveCaretPosition(end);
    }

    private int offsetOf(int row, int col) {
        Element root = textArea.getDocument().getDefaultRootElement();
        if (row < 1 || root.getElementCount() == 0)
            return -1;
        Element line = root.getElement(Math.min(row, root.getElementCount()) - 1);
        int offset = line.getStartOffset() + Math.max(col - 1, 0);
        return Math.min(offset, line.getEndOffset() - 1);
    }

    /** @return the text of the file, or null if it can not be read */
    private static String readText(File f) {
        DataRecord data = Dialogs2.readFileBytes(f);
        if (data.bytes == null)
            return null;
        return new String(data.bytes, 0, data.count);
    }

    private static DocumentWindow find(File f) {
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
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
        DocumentWindow dw = (flags & 4) != 0 ? find(f) : null;
        if (dw == null) {
            String text = readText(f);
            if (text == null) {
                if ((flags & 512) == 0)
                    Dialogs2.showMessageIn(parent, f.getPath());
                return null;
            }
            int type = mode >= 0 ? mode : FileTypeRegistry.typeIndexFor(f.getName());
            if (type < 0)
                type = FileTypeRegistry.typeCount() - 1;
            dw = new DocumentWindow(f, type, text);
        }
        if (showOnOpen || (flags & 2) != 0) {
            if ((flags & 128) != 0)
                dw.setShown(true);
            else
                dw.showAndActivate();
        }
        return dw;
    }

    /** Opens a file with the caret at the start of a line (counted from 1). */
    public static DocumentWindow openFileAtPosition(String path, int mode, int flags, Component parent, int line, long timestamp) {
        DocumentWindow dw = openFile(path, mode, flags, parent, timestamp);
        if (dw != null)
            dw.select(line, 1, -1, -1);
        return dw;
    }

    /** Opens a file and selects a range; a row below 1 selects nothing. */
    public static DocumentWindow openFileAtSelection(String path, int mode, int flags, Component parent,
            int startRow, int endRow, int startCol, int endCol, long contentMask) {
        DocumentWindow dw = openFile(path, mode, flags, parent, 0L);
        if (dw != null)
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
            dw.textArea.setCaretPosition(Math.min(startIndex, length));
            dw.textArea.moveCaretPosition(Math.min(endIndex, length));
        } else if (line >= 1) {
            dw.select(line, 1, -1, -1);
        }
        return dw;
    }

    /** @return the open window of the source of the class, or null */
    public static DocumentWindow findByClass(String className) {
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

    /** @return the open windows by their file's path */
    public static Map openWindows() {
        Map result = new LinkedHashMap();
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
            if (dw.file != null)
                result.put(dw.file.getAbsolutePath(), dw);
        }
        return result;
    }

    /** @return the paths of the open files, or null if none is open */
    public static String[] getOpenDocumentNames() {
        Map windows = openWindows();
        if (windows.isEmpty())
            return null;
        return (String[]) windows.keySet().toArray(new String[windows.size()]);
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
        if (!reloadChanged)
            return;
        for (int i = 0; i < documents.size(); i++) {
            DocumentWindow dw = (DocumentWindow) documents.get(i);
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
                File backup = File.createTempFile(dw.file.getName(), null, dw.file.getParentFile());
                if (!backup.delete() || !dw.file.renameTo(backup))
                    return dw.file.getPath();
                backedUp.add(dw.file);
                backups.add(backup);
                OutputStream out = new FileOutputStream(dw.file);
                try {
                    out.write(dw.textArea.getText().getBytes());
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    /** Puts back the files that renameFilesForBackup replaced. */
    public static void restoreBackupFiles() {
        for (int i = 0; i < backedUp.size(); i++) {
            File f = (File) backedUp.get(i);
            f.delete();
            ((File) backups.get(i)).renameTo(f);
        }
        backedUp.clear();
        backups.clear();
    }

    /** @return the text of the file: that of its window if it is open, else read from disk */
    public static DataRecord readHeader(File f) {
        DocumentWindow dw = find(f.getAbsoluteFile());
        if (dw == null)
            return Dialogs2.readFileBytes(f);
        DataRecord record = new DataRecord();
        record.bytes = dw.textArea.getText().getBytes();
        record.count = record.bytes.length;
        return record;
    }

    /**
     * @return the class of the active window (from its file name and package line)
     *     and the line of its caret, counted from 1; null if no source window is active
     */
    public static NamedIndex currentRecord(boolean activeOnly) {
        WindowHandle active = WindowHandle.getActiveFrame();
        DocumentWindow dw = active instanceof DocumentWindow ? (DocumentWindow) active : null;
        if (dw == null && !activeOnly && !documents.isEmpty())
            dw = (DocumentWindow) documents.get(documents.size() - 1);
        if (dw == null || dw.file == null)
            return null;
        String name = dw.file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0)
            name = name.substring(0, dot);
        String text = dw.textArea.getText();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", java.util.regex.Pattern.MULTILINE).matcher(text);
        if (m.find())
            name = m.group(1) + "." + name;
        int line;
        try {
            line = dw.textArea.getLineOfOffset(dw.textArea.getCaretPosition()) + 1;
        } catch (BadLocationException e) {
            line = 1;
        }
        return new NamedIndex(name, line);
    }

    /** @return the directory of the file of the active window (else of the last opened), or null */
    public static File getCacheFile() {
        WindowHandle active = WindowHandle.getActiveFrame();
        DocumentWindow dw = active instanceof DocumentWindow ? (DocumentWindow) active : null;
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
            if (t < usageCounts.length)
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
            while (i < length && isBlank(text, i, keepEscapedBreaks))
                i++;
            while (j < formattedLength && ((formattedChars[j] & 0x80) != 0 || isBlank(formatted, j, keepEscapedBreaks)))
                j++;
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

    /** Removes the selections of every window. */
    public static void clearMarkers() {
        for (int i = 0; i < documents.size(); i++) {
            JTextArea ta = ((DocumentWindow) documents.get(i)).textArea;
            ta.setCaretPosition(ta.getCaretPosition());
        }
    }

    public static void setModeFlags(boolean show, boolean confirm, boolean reload) {
        showOnOpen = show;
        confirmOnClose = confirm;
        reloadChanged = reload;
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
