/*
 * Starts a drag from a DragDropTarget when AWT recognizes a gesture. The drag carries the index of
 * the item under the pointer together with the target itself, so the drop side can confirm where
 * the drag came from.
 */
package app.ui;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class DragGestureStarter implements DragGestureListener {
  private final FileTransferHandler handler;
  
  DragGestureStarter(FileTransferHandler handler) {
    this.handler = handler;
  }
  
  public void dragGestureRecognized(DragGestureEvent event) {
    InputEvent inputEvent = event.getTriggerEvent();
    // Modifier 0x4 is InputEvent.BUTTON3_MASK (shared with META_MASK), so right-button gestures
    // are ignored; a negative index means there is no item at the origin.
    if (inputEvent instanceof MouseEvent && (inputEvent.getModifiers() & 0x4) != 0)
      return; 
    int index = FileTransferHandler.getTarget(this.handler).indexAt(event.getDragOrigin());
    if (index < 0)
      return; 
    // If startDrag throws, for example because a drag is already running, the gesture is dropped
    // silently.
    try {
      event.startDrag(DragSource.DefaultCopyNoDrop, new DragTransferable(this.handler, index, FileTransferHandler.getTarget(this.handler)), this.handler);
    } catch (InvalidDnDOperationException e) {}
  }
}
