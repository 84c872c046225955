/*
 * Decides which drag actions a component accepts and turns completed drops into calls on a
 * DropReceiver. Each drag event re-evaluates the offered flavors and actions. On drop, application
 * text selects an item and other text is inserted at the drop point. Text counts as usable in the
 * application's flavor, as a plain string, or in any flavor Dialogs2 can turn into text.
 */
package app.ui2;

import app.ui.Dialogs2;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class DropHandler implements DropTargetListener {
	protected DropReceiver target;

	public DropHandler(DropReceiver target) {
		this.target = target;
	}

	/**
	 * Link wins when the user asked for it and the source allows it. Otherwise copy is offered
	 * only where the receiver accepts a drop, falling back to link; a copy-only source over a
	 * refused location is rejected.
	 */
	private void updateDragAction(DropTargetDragEvent dtc) {
		if(!(
			dtc.isDataFlavorSupported(TransferableText.flavor)
			|| dtc.isDataFlavorSupported(DataFlavor.stringFlavor)
			|| Dialogs2.getFlavorText(dtc.getCurrentDataFlavors(), null, null, true) != null
			))
			dtc.rejectDrag();
		else if(dtc.getDropAction() == DnDConstants.ACTION_LINK && (dtc.getSourceActions() & DnDConstants.ACTION_LINK) != 0)
			dtc.acceptDrag(DnDConstants.ACTION_LINK);
		else if((dtc.getSourceActions() & DnDConstants.ACTION_COPY) != 0 && target.acceptsDropAt(dtc.getLocation()))
			dtc.acceptDrag(DnDConstants.ACTION_COPY);
		else if((dtc.getSourceActions() & DnDConstants.ACTION_LINK) != 0)
			dtc.acceptDrag(DnDConstants.ACTION_LINK);
		else
			dtc.rejectDrag();
	}

	public void dragEnter(DropTargetDragEvent dtc) {
		updateDragAction(dtc);
	}

	public void dragOver(DropTargetDragEvent dtc) {
		updateDragAction(dtc);
	}

	public void dropActionChanged(DropTargetDragEvent dtc) {
		updateDragAction(dtc);
	}

	public void dragExit(DropTargetEvent dte) {
	}

	/**
	 * Rejects drops whose text is unusable, whose source cannot copy, or where both source and
	 * drop request linking; every accepted drop is completed as a copy.
	 */
	public void drop(DropTargetDropEvent dtc) {
		if(!(dtc.isDataFlavorSupported(TransferableText.flavor)
			|| dtc.isDataFlavorSupported(DataFlavor.stringFlavor)
			|| Dialogs2.getFlavorText(dtc.getCurrentDataFlavors(), null, null, true) != null)
			|| (dtc.getSourceActions() & DnDConstants.ACTION_COPY) == 0	// source can't copy
			|| ((dtc.getSourceActions() & DnDConstants.ACTION_LINK) != 0	// "link" drag...
					&& (dtc.getDropAction() & DnDConstants.ACTION_LINK) != 0)	// ... and "link" drop
			) {
			dtc.rejectDrop();
			return;
		}
		dtc.acceptDrop(DnDConstants.ACTION_COPY);
		// Application text selects the named item instead of inserting raw text; any failure
		// reports the drop as unsuccessful.
		if(dtc.isDataFlavorSupported(TransferableText.flavor)) {
			TextData data;
			try {
				data = (TextData) dtc.getTransferable().getTransferData(
						TransferableText.flavor);
				target.selectItem(data.text, dtc.getLocation());
			} catch(Exception e) {
				dtc.dropComplete(false);
				return;
			}
			dtc.dropComplete(true);
			return;
		}
		
		String text = null;
		if(dtc.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				text = (String) dtc.getTransferable().getTransferData(DataFlavor.stringFlavor);
			} catch(Exception e) {
			}
		}
		// When the plain string flavor is absent or fails, any other text flavor is tried before
		// giving up.
		if(text == null) {
			text = Dialogs2.getFlavorText(dtc.getCurrentDataFlavors(), null, dtc.getTransferable(), false);
		}
		if(text == null) {
			dtc.dropComplete(false);
			return;
		}
		target.insertText(text, dtc.getLocation());
		dtc.dropComplete(true);
	}
}
