/*
 * Keeps an ordered list of label/value entries, plus the title, button texts and mode for a list
 * editor dialog that is created lazily. showDialog and showAt build that dialog on first use,
 * owned by the frame or dialog containing the given component. loadEntries and setEntries replace
 * the whole list, mirror it into the dialog's model when a dialog exists, and then give each
 * registered listener a fresh array copy. Package-level static accessors let the dialog classes
 * read these settings and the raw list and trigger notifications.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class FileChooserLauncher {
    private ArrayList entries = new ArrayList();
    private ListEditorDialog dialog;
    private String title;
    private String approveText;
    private String cancelText;
    /**
     * Holds one of the MODE_ constants as passed in; the constructor does not check it.
     */
    private int mode;
    public static final int MODE_FILES_ONLY = 0;
    public static final int MODE_DIRECTORIES_ONLY = 1;
    public static final int MODE_FILES_AND_DIRECTORIES = 2;
    /**
     * Created on the first addListener call, so null means no listener has ever been added and
     * notifications are skipped.
     */
    private ArrayList listeners;

    public FileChooserLauncher(String title, String approveText, String cancelText, int mode) {
        this.title = title;
        this.approveText = approveText;
        this.cancelText = cancelText;
        this.mode = mode;
    }

    /**
     * Builds the dialog the first time. If one already existed, it is disposed after showEditor
     * returns. A window that is not a Frame is cast to Dialog.
     */
    public void showDialog(Component component, String startKey, String titleKey) {
        Window window = Dialogs2.getOwningWindow(component);
        boolean reuseExisting = false;

        if (dialog == null) {
            if (window instanceof Frame) {
                dialog = new ListEditorDialog(this, (Frame) window);
            } else {
                dialog = new ListEditorDialog(this, (Dialog) window);
            }
        } else {
            reuseExisting = true;
        }

        dialog.showEditor(component, startKey, titleKey);
        if (reuseExisting) {
            dialog.dispose();
        }
    }

    /**
     * Reuses an existing dialog by moving it next to the component and showing it. Otherwise it
     * builds a new one and stores it in the field only after setVisible(true) has been called.
     */
    public void showAt(Component component) {
        Window window = Dialogs2.getOwningWindow(component);
        if (dialog != null) {
            dialog.setLocationRelativeTo(component);
            dialog.setVisible(true);
            return;
        }

        ListEditorDialog newDialog;
        if (window instanceof Frame) {
            newDialog = new ListEditorDialog(this, (Frame) window);
        } else {
            newDialog = new ListEditorDialog(this, (Dialog) window);
        }

        newDialog.setLocationRelativeTo(component);
        newDialog.setVisible(true);
        dialog = newDialog;
    }

    public void addListener(EntriesListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    public void removeListener(EntriesListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Returns a new array each time, so callers cannot change the list's size. The entry objects
     * themselves are still shared.
     */
    public FileFilterEntry[] getEntries() {
        FileFilterEntry[] result = new FileFilterEntry[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            result[i] = (FileFilterEntry) entries.get(i);
        }
        return result;
    }

    private void notifyListeners() {
        if (listeners == null) {
            return;
        }

        // One snapshot is taken and passed to every listener, so all of them see the same array in
        // a single round.
        FileFilterEntry[] snapshot = getEntries();
        for (int i = 0; i < listeners.size(); i++) {
            ((EntriesListener) listeners.get(i)).onEntriesChanged(snapshot);
        }
    }

    /**
     * Flattens the entries into alternating label and value strings before joining them. For
     * example, two entries become [label0, value0, label1, value1].
     */
    public String serializeEntries() {
        String[] ss = new String[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            FileFilterEntry entry = (FileFilterEntry) entries.get(i);
            ss[i * 2] = FileFilterEntry.labelOf(entry);
            ss[i * 2 + 1] = entry.getValue();
        }
        return Dialogs2.joinTabSeparated(ss);
    }

    /**
     * Reverses serializeEntries by reading strings in pairs. Because the loop stops at length - 1,
     * an odd trailing string is dropped; for example, five strings yield two entries.
     */
    public void loadEntries(String text) {
        entries.clear();

        String[] ss = Dialogs2.splitTabsUnescaped(text, 0, text.length());
        for (int i = 0; i < ss.length - 1; i += 2) {
            String label = ss[i];
            String value = ss[i + 1];
            FileFilterEntry entry = new FileFilterEntry(label, value);
            entries.add(entry);
        }
        // The dialog's model is refreshed before listeners run, so a listener that reads the
        // dialog already sees the new entries.
        refreshDialog();
        notifyListeners();
    }

    /**
     * The references are copied into the internal list; the given array itself is not kept.
     */
    public void setEntries(FileFilterEntry[] newEntries) {
        entries.clear();
        for (int i = 0; i < newEntries.length; i++) {
            entries.add(newEntries[i]);
        }
        refreshDialog();
        notifyListeners();
    }

    /**
     * Clears the model and re-adds every entry, so the model order always matches the list. Does
     * nothing before a dialog exists.
     */
    private void refreshDialog() {
        if (dialog != null) {
            ListEditorDialog.getModel(dialog).clear();
            for (int i = 0; i < entries.size(); i++) {
                ListEditorDialog.getModel(dialog).addElement(entries.get(i));
            }
        }
    }

    static String titleOf(FileChooserLauncher launcher) {
        return launcher.title;
    }

    static ArrayList entriesOf(FileChooserLauncher launcher) {
        return launcher.entries;
    }

    static String approveTextOf(FileChooserLauncher launcher) {
        return launcher.approveText;
    }

    static int modeOf(FileChooserLauncher launcher) {
        return launcher.mode;
    }

    static String cancelTextOf(FileChooserLauncher launcher) {
        return launcher.cancelText;
    }

    static void notifyListenersOf(FileChooserLauncher launcher) {
        launcher.notifyListeners();
    }

    /**
     * Returns the dialog it stored, so the call can be used as an expression.
     */
    static ListEditorDialog setDialogOf(FileChooserLauncher launcher, ListEditorDialog dialog) {
        launcher.dialog = dialog;
        return dialog;
    }
}
