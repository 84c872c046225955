/*
 * A callback that receives the whole new entry array each time the list is replaced.
 */
package app.ui;

public interface EntriesListener {
    void onEntriesChanged(FileFilterEntry[] entries);
}
