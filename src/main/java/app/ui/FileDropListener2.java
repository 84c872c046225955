/*
 * Each drag event is judged again by updateDropAction, which accepts a copy only for
 * string-compatible data over the handler's target. drop repeats the flavor and copy checks,
 * extracts the text and hands it to the handler with the drop point.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Accepts text drops and passes them to the associated DropHandler.
 */
public class FileDropListener2 implements DropTargetListener {

    protected DropHandler handler;


    public FileDropListener2(DropHandler _handler) {
        handler = _handler;
    }


    private void updateDropAction (DropTargetDragEvent e) {
        // Data qualifies if it offers the plain string flavor or Dialogs2.getFlavorText finds a
        // usable flavor without reading the transfer. The source must also allow copy, and the
        // point must be over the target.
        if (!e.isDataFlavorSupported(DataFlavor.stringFlavor) && Dialogs2.getFlavorText(
                e.getCurrentDataFlavors(), null, null, true) == null
                || (e.getSourceActions() & DnDConstants.ACTION_COPY) == 0
                || !handler.isOverTarget(e.getLocation())) {
            e.rejectDrag();
        } else {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        }
    }


    public void dragEnter (DropTargetDragEvent e) {
        updateDropAction(e);
    }

    public void dragOver (DropTargetDragEvent e) {
        updateDropAction(e);
    }

    public void dropActionChanged (DropTargetDragEvent e) {
        updateDropAction(e);
    }

    public void dragExit (DropTargetEvent e) {

    }

    public void drop (DropTargetDropEvent e) {
        // Unlike the drag checks, the drop itself does not recheck isOverTarget.
        if (!e.isDataFlavorSupported(DataFlavor.stringFlavor) && Dialogs2.getFlavorText(
                e.getCurrentDataFlavors(), null, null, true) == null
                || (e.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        String s = null;
        if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                s = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
            } catch (Exception ex) {
            }
        }
        // Falls back to Dialogs2.getFlavorText, this time with the transferable, when the string
        // flavor was absent or failed to read.
        if (s == null) {
            s = Dialogs2.getFlavorText(e.getCurrentDataFlavors(), null, e.getTransferable(),
                    false);
        }
        if (s == null) {
            e.dropComplete(false);
            return;
        }

        handler.handleDrop(s, e.getLocation());
        e.dropComplete(true);
    }
}
