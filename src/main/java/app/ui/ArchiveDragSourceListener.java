/*
 * Drag source for archive entries that works like ListDragSourceListener but hands out
 * ArchiveFileListTransferable, which reaches the owning JarViewerFrame through getArchive.
 */
package app.ui;

import java.awt.Component;
import java.util.List;

public class ArchiveDragSourceListener extends ListDragSourceListener {
    private final JarViewerFrame archive;
    
    public ArchiveDragSourceListener(JarViewerFrame archive, Component component, FileListProvider provider) {
        super(component, provider);
        this.archive = archive;
    }
    
    /**
     * ListDragGestureStarter calls this with the provider's non-empty list, so this override is
     * what makes a drop extract entries to disk.
     */
    protected FileListTransferable createTransferable(List toPaste) {
        return new ArchiveFileListTransferable(this, toPaste);
    }
    
    static JarViewerFrame getArchive(ArchiveDragSourceListener listener) {
        return listener.archive;
    }
}
