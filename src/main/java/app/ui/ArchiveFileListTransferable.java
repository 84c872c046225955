/*
 * Turns dragged archive entries into real files only when a drop target asks for the Java
 * file-list flavor. The entries are extracted into a temporary directory stored on the
 * JarViewerFrame, and the matching File objects are returned. The directory is created on the
 * first request and reused by later drags from the same frame.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;

public class ArchiveFileListTransferable extends FileListTransferable {
    private final ArchiveDragSourceListener source;
    
    public ArchiveFileListTransferable(ArchiveDragSourceListener listener, List fileList) {
        super(listener, fileList);
        this.source = listener;
    }
    
    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        if (!dataFlavor.equals(DataFlavor.javaFileListFlavor))
            throw new UnsupportedFlavorException(dataFlavor); 
        // The directory lives on the frame, so it is created once per frame and marked for
        // deletion when the JVM exits.
        if (JarViewerFrame.getTempFile(ArchiveDragSourceListener.getArchive(this.source)) == null) {
            JarViewerFrame.setTempFile(ArchiveDragSourceListener.getArchive(this.source), Dialogs2.createTempDirectory());
            JarViewerFrame.getTempFile(ArchiveDragSourceListener.getArchive(this.source)).deleteOnExit();
        } 
        File tempDir = JarViewerFrame.getTempFile(ArchiveDragSourceListener.getArchive(this.source));
        ArrayList files = new ArrayList();
        ArrayList entries = new ArrayList();
        // Each element is cast to JarEntry, so the list must hold only JarEntry items. An entry
        // whose name resolves outside tempDir, such as one containing ".." segments, is skipped
        // rather than extracted.
        for (Iterator iterator = this.files.iterator(); iterator.hasNext(); ) {
            ZipEntry entry = (JarEntry)iterator.next();
            File file = new File(tempDir, entry.getName());
            if (!isInside(tempDir, file))
                continue;
            file.deleteOnExit();
            files.add(file);
            entries.add(entry);
        } 
        // The files and entries lists stay index-aligned; a failed extraction returns null rather
        // than an empty list.
        return JarViewerFrame.extractEntriesFrom(ArchiveDragSourceListener.getArchive(this.source), tempDir, entries, false, true) ? files : null;
    }

    /**
     * Compares canonical paths and appends a separator to the base, so a sibling such as /tmp/abc2
     * does not count as inside /tmp/abc.
     */
    private static boolean isInside(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
