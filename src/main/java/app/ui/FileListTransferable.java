/*
 * Wraps a list for dragging under the standard Java file-list flavor and gives that same list back
 * to the drop target. The list is forgotten once clipboard ownership is lost.
 */
package app.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public class FileListTransferable implements Transferable, ClipboardOwner {
    /**
     * Both fields are protected so subclasses such as ArchiveFileListTransferable can read the
     * list and build their own result.
     */
    protected DataFlavor[] flavors;
    
    protected List files;
    
    private final ListDragSourceListener owner;
    
    public FileListTransferable(ListDragSourceListener listener, List fileList) {
        this.owner = listener;
        this.flavors = new DataFlavor[] { DataFlavor.javaFileListFlavor };
        this.files = fileList;
    }
    
    public DataFlavor[] getTransferDataFlavors() {
        return this.flavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return dataFlavor.equals(DataFlavor.javaFileListFlavor);
    }
    
    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        if (!dataFlavor.equals(DataFlavor.javaFileListFlavor))
            throw new UnsupportedFlavorException(dataFlavor); 
        // Returns the stored list itself, not a copy; after lostOwnership this is null.
        return this.files;
    }
    
    /**
     * Dropping the reference lets the list be garbage-collected once another owner takes the
     * clipboard.
     */
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
        this.files = null;
    }
}
