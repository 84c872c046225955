/*
 * Keeps a list of named files in one directory and the dialog that edits that list. The
 * constructor loads the list from the index file, and save writes it back. The list and a
 * name-keyed map are built together during load and must be kept in step. SnippetListDialog
 * reaches both collections, the directory, the callback and the dialog field through the static
 * accessors.
 */
package app.ui;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of named files kept in one directory, with the dialog that edits it.
 * The names and file names are kept in an index file of that directory,
 * two lines per entry.
 */
public class RecentFiles {
    private static final String INDEX_NAME = "index";

    private final SearchCallback callback;
    private final File directory;
    private final List entries = new ArrayList();
    private final Map entriesByName = new HashMap();
    private SnippetListDialog dialog;

    public RecentFiles(SearchCallback callback, File directory) {
        this.callback = callback;
        this.directory = directory;
        load();
    }

    private void load() {
        // A missing index simply leaves the list empty, as for a new directory.
        File index = new File(directory, INDEX_NAME);
        if (!index.exists())
            return;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(index));
            String name;
            while ((name = in.readLine()) != null) {
                String fileName = in.readLine();
                // A name line with no file line after it ends reading, and that half pair is
                // dropped.
                if (fileName == null)
                    break;
                File file = new File(directory, fileName);
                // Entries whose file is gone are skipped, and so is a repeated name: the first
                // pair with a name wins, so the map holds one entry per name.
                if (!file.exists() || entriesByName.containsKey(name))
                    continue;
                RecentEntry entry = new RecentEntry(name, file);
                entries.add(entry);
                entriesByName.put(name, entry);
            }
        } catch (IOException e) {
            // On a read error, the entries read so far are kept and the rest of the index is
            // ignored.
            System.err.println(e);
        } finally {
            Dialogs2.closeReader(in);
        }
    }

    /**
     * Writes the index of the entries into the directory.
     */
    public void save() {
        Writer out = null;
        try {
            // The index is rewritten whole, in list order.
            out = new FileWriter(new File(directory, INDEX_NAME));
            for (int i = 0; i < entries.size(); i++) {
                RecentEntry entry = (RecentEntry) entries.get(i);
                // Only the file's own name is stored, and load resolves it against the directory,
                // so an entry's file must lie directly in that directory to survive a reload.
                out.write(entry.getName() + "\n" + entry.getFile().getName() + "\n");
            }
            out.close();
        } catch (IOException e) {
            Dialogs2.showMessage(Dialogs2.describeFileErrorOnly(e, directory));
        }
    }

    public RecentEntry[] copyEntries() {
        return (RecentEntry[]) entries.toArray(new RecentEntry[entries.size()]);
    }

    /**
     * Shows the list of entries.
     */
    public void showWindow(Frame frame) {
        // The dialog is created once and reused, so later calls show the same window with its
        // state.
        if (dialog == null) {
            dialog = new SnippetListDialog(this, frame);
            dialog.setLocationRelativeTo(frame);
        }
        dialog.setVisible(true);
    }

    /**
     * Asks for a new entry, beside the frame unless the list is shown.
     */
    public void showModal(Frame frame) {
        if (dialog == null)
            dialog = new SnippetListDialog(this, frame);
        dialog.showEditor(frame);
    }

    /**
     * Returns the live list itself, not a copy, so changes made through it alter this object's
     * entries.
     */
    static List getEntries(RecentFiles files) {
        return files.entries;
    }

    static Map getEntriesByName(RecentFiles files) {
        return files.entriesByName;
    }

    static File getDirectory(RecentFiles files) {
        return files.directory;
    }

    static SearchCallback getCallback(RecentFiles files) {
        return files.callback;
    }

    static void setDialog(RecentFiles files, SnippetListDialog dialog) {
        files.dialog = dialog;
    }
}
