/*
 * Mutable holder for the index, title, path and entry list of a record, tied to one EditorWindow
 * owner.
 */
package app.graph;

import java.util.ArrayList;

class RecordInfo {
    public int index;
    public String title;
    public String path;
    public ArrayList entries;
    private final EditorWindow owner;

    private RecordInfo(EditorWindow owner) {
        this.owner = owner;
    }

    RecordInfo(EditorWindow owner, MenuCommandListener listener) {
        this(owner);
    }
}
