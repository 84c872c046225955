package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileDropListener implements DropTargetListener {
	protected FileDropHandler handler;
	
	public FileDropListener(FileDropHandler handler) {
		this.handler = handler;
	}

	private void updateDragAction(DropTargetDragEvent dtde) {
		// Reject the drag if dragged object is not files, cannot be
		// copied, or the handler does not allow a drop at this location.
		if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| (dtde.getSourceActions() & DnDConstants.ACTION_COPY) == 0
				|| !handler.isDropAllowed(dtde.getLocation())) {
			dtde.rejectDrag();
			return;
		}
		
		// Set the drop action
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
		updateDragAction(dtde);
	}

	public void dragOver(DropTargetDragEvent dtde) {
		updateDragAction(dtde);
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDragAction(dtde);
	}
	
	public void dragExit(DropTargetEvent dte) {
		// nothing to do
	}
	
	public void drop(DropTargetDropEvent dtde) {
		// reject if the drop contains no files
		if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| (dtde.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
			dtde.rejectDrop();
			return;
		}
		dtde.acceptDrop(DnDConstants.ACTION_COPY);

		// determine the list of files dropped
		List<File> files;
		try {
			Transferable tr = dtde.getTransferable();
			files = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);
		}
		catch(IOException ex) {
			files = null;
		}
		catch(UnsupportedFlavorException ex) {
			files = null;
		}
		if (files == null) {
			dtde.dropComplete(false);
			return;
		}

		// pass the list and drop location to the handler
		handler.dropFiles(files, dtde.getLocation());
		dtde.dropComplete(true);
	}
}
