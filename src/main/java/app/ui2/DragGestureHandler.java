/*
 * Starts a drag when a gesture is recognized. It asks the owner's provider for text, title and
 * data at the drag origin, stores title and data on the DragHandler and records the action. It
 * then starts the drag with the owner's cursor and a TextSelection.
 */
package app.ui2;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/** Start a drag with the provider's text and data.<br>
 */class DragGestureHandler implements DragGestureListener {
  private final DragHandler owner;

  DragGestureHandler(DragHandler owner) { this.owner = owner; }
  public void dragGestureRecognized(DragGestureEvent dge) {

    // no drag with the right mouse button
    InputEvent triggerev = dge.getTriggerEvent();
    // Drags with the right mouse button are refused.
    if(triggerev instanceof MouseEvent
                 && (triggerev.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
      return;

    String dragText  = owner.provider.getDragText(dge.getDragOrigin());
    String replyText = owner.provider.getDragTitle(dge.getDragOrigin());
    Object dragPath = owner.provider.getDragData(dge.getDragOrigin());
    // A drag goes ahead when the text is non-empty or the data is non-null.
    if((dragText == null || dragText.length() <= 0) && dragPath == null) return;

    try {

      // The owner keeps the title rather than the dragged text, so a failed drop passes on the
      // title.
      owner.dragText = replyText;
      owner.dragData = dragPath;

      DragHandler.setUserAction(owner, dge.getDragAction());

      // InvalidDnDOperationException is swallowed, so the gesture just does nothing, though the
      // owner's fields are already set.
      dge.startDrag( DragHandler.getCursorFor(owner),
                owner.createData(dragText, replyText),
                owner);
    } catch (InvalidDnDOperationException ex) {}
  }
}
