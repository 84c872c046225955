/*
 * Starts a file-list drag when a gesture is recognized on a ListDragSourceListener's component. It
 * asks that listener for both the list and the transferable that wraps it.
 */
package app.ui;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

class ListDragGestureStarter implements DragGestureListener {
    private final ListDragSourceListener source;
    
    ListDragGestureStarter(ListDragSourceListener listener) {
        this.source = listener;
    }
    
    public void dragGestureRecognized(DragGestureEvent event) {
        InputEvent inputEvent = event.getTriggerEvent();
        // Right-button gestures (mask 0x4) are ignored, and a null or empty list from the provider
        // cancels the drag.
        if (inputEvent instanceof MouseEvent && (inputEvent
            .getModifiers() & 0x4) != 0)
            return; 
        List list = this.source.source.getFiles();
        if (list == null || list.size() <= 0)
            return; 
        // An InvalidDnDOperationException, for example when a drag is already running, is
        // swallowed and no drag starts.
        try {
            event.startDrag(DragSource.DefaultCopyNoDrop, this.source.createTransferable(list), this.source);
        } catch (InvalidDnDOperationException e) {}
    }
}
