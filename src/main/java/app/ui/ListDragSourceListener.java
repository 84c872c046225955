/*
 * Makes a component a source for dragging a Java file list. The constructor registers a copy
 * gesture recognizer that defers to ListDragGestureStarter. That starter reads the provider's
 * current list and wraps it through createTransferable. During the drag, this listener switches
 * the cursor between copy and no-drop.
 */
package app.ui;

import java.awt.Component;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.List;

public class ListDragSourceListener implements DragSourceListener {
    /**
     * ListDragGestureStarter reads this field directly each time a drag begins, so the list
     * dragged is whatever the provider returns at that moment.
     */
    protected FileListProvider source;
    
    public ListDragSourceListener(Component component, FileListProvider provider) {
        this.source = provider;
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, 1, new ListDragGestureStarter(this));
    }
    
    public void dragDropEnd(DragSourceDropEvent event) {}
    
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
    
    protected FileListTransferable createTransferable(List toPaste) {
        return new FileListTransferable(this, toPaste);
    }
}
