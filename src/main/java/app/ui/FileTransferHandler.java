/*
 * Makes a DragDropTarget component both the drag source and the drop target, so its items can be
 * moved within itself. DragGestureStarter handles gesture recognition and starts a drag that
 * carries a DragTransferable, while this class sets copy cursors during the drag. On drop it
 * accepts only its own flavor with the copy action, and only when the payload came from the same
 * target; it then calls dropAt. The flavor is created once in the static initializer and shared
 * through getFlavor.
 */
package app.ui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

public class FileTransferHandler implements DragSourceListener, DropTargetListener {
    /**
     * The constructor casts this to Component, so an implementation that is not an AWT component
     * fails with ClassCastException.
     */
    private DragDropTarget target;

    private static DataFlavor flavor;
    
    public FileTransferHandler(DragDropTarget target) {
        this.target = target;
        // Action 1 is DnDConstants.ACTION_COPY, the action used for the gesture, for accepting the
        // drag and for accepting the drop.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer((Component)this.target, 1, new DragGestureStarter(this));
        
        new DropTarget((Component)this.target, this);
    }
    
    public void dragDropEnd(DragSourceDropEvent event) {}
    
    /**
     * The cursor shows an allowed copy while over a target; dragExit switches it back to no-drop.
     */
    public void dragEnter(DragSourceDragEvent event) {
        event.getDragSourceContext().setCursor(null);
        event.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    }
    
    public void dragExit(DragSourceEvent event) {
        event.getDragSourceContext().setCursor(null);
        event.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
    }
    
    public void dragOver(DragSourceDragEvent event) {
        event.getDragSourceContext().setCursor(null);
        event.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    }
    
    public void dropActionChanged(DragSourceDragEvent event) {}
    
    private void handleDragEvent(DropTargetDragEvent event) {
        // Rejects the drag when the data is not this handler's flavor, when the source does not
        // offer copy (bit 0x1), or when the target refuses the point; for example, files dragged
        // in from another application fail the flavor test.
        if (!event.isDataFlavorSupported(flavor) || (event.getSourceActions() & 0x1) == 0 || !this.target.acceptsDrop(event.getLocation())) {
            event.rejectDrag();
        } else {
            event.acceptDrag(1);
        } 
    }
    
    public void dragEnter(DropTargetDragEvent event) {
        handleDragEvent(event);
    }
    
    public void dragOver(DropTargetDragEvent event) {
        handleDragEvent(event);
    }
    
    public void dropActionChanged(DropTargetDragEvent event) {
        handleDragEvent(event);
    }
    
    /**
     * Lets the target clear any drop feedback when the pointer leaves.
     */
    public void dragExit(DropTargetEvent event) {
        this.target.reset();
    }
    
    public void drop(DropTargetDropEvent event) {
        // Unlike handleDragEvent, this does not recheck acceptsDrop; the identity test on
        // payload.data instead limits drops to items dragged out of this same target.
        if (!event.isDataFlavorSupported(flavor) || (event.getSourceActions() & 0x1) == 0) {
            event.rejectDrop();
        } else {
            event.acceptDrop(1);
            TransferPayload payload = null;
            // A read failure leaves payload null, which ends the drop as unsuccessful instead of
            // throwing.
            try {
                payload = (TransferPayload)event.getTransferable().getTransferData(flavor);
            } catch (IOException ioex) {
            
            } catch (UnsupportedFlavorException e) {}
            
            if (payload != null && payload.data == this.target) {
                this.target.dropAt(payload.index, event.getLocation());
                event.dropComplete(true);
            } else {
                event.dropComplete(false);
            } 
        } 
    }

    static {
        // Runs once when the class loads; the class is loaded through loadClass and cached in
        // holderClass.
        flavor = new DataFlavor(
            ((FileTransferHandler.holderClass == null) ? 
                (FileTransferHandler.holderClass = loadClass(decode(""))) : FileTransferHandler.holderClass), 
                decode(""));
    }
    
    static Class holderClass;
    
    static DragDropTarget getTarget(FileTransferHandler handler) {
        return handler.target;
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so the failure surfaces from the static
     * initializer.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        } 
    }
    
    static DataFlavor getFlavor() {
        return flavor;
    }

    // Reverses the XOR obfuscation of embedded strings
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
