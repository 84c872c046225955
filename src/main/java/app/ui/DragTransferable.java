/*
 * Transferable for moves within one component. It offers only FileTransferHandler's own flavor and
 * yields a TransferPayload holding the dragged index and the originating target.
 */
package app.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class DragTransferable implements Transferable, ClipboardOwner {
  /**
   * Single-element array holding the shared flavor; it is returned as is, not copied.
   */
  private DataFlavor[] flavors;
  
  private int index;
  
  /**
   * The DragDropTarget the drag started from; FileTransferHandler.drop compares it by identity to
   * refuse drops that come from other components.
   */
  private Object data;
  
  private final FileTransferHandler handler;
  
  public DragTransferable(FileTransferHandler handler, int n, Object o) {
    this.handler = handler;
    this.flavors = new DataFlavor[] { FileTransferHandler.getFlavor() };
    this.index = n;
    this.data = o;
  }
  
  public DataFlavor[] getTransferDataFlavors() {
    return this.flavors;
  }
  
  public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
    return dataFlavor.equals(FileTransferHandler.getFlavor());
  }
  
  public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
    if (!dataFlavor.equals(FileTransferHandler.getFlavor()))
      throw new UnsupportedFlavorException(dataFlavor); 
    return new TransferPayload(this.index, this.data);
  }
  
  /**
   * Losing clipboard ownership requires no action here.
   */
  public void lostOwnership(Clipboard clipboard, Transferable transferable) {}
}
