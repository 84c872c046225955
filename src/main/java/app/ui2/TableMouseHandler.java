/*
 * Mouse handler for a TipTable. A left press in the tree column starts editing, and that press,
 * any drag that follows and the release are forwarded to the deepest component inside the editor,
 * so the embedded tree reacts to the mouse directly. Between events it keeps the captured editor
 * component and whether the press was seen; a release after a consumed press is treated as a fresh
 * click. The row and column selection models are marked as adjusting from press to release, so
 * listeners can treat the gesture as one change.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

class TableMouseHandler implements MouseInputListener {
    /**
     * Deepest editor subcomponent captured when editing last started; cleared on release.
     */
    private Component editorComponent;
    /**
     * True when the last press reached this handler unconsumed, so the matching release finishes
     * the gesture instead of starting one.
     */
    private boolean pressed;
    private final TipTable table;

    TableMouseHandler(TipTable table) {
        this.table = table;
    }
    
    public void mouseClicked(MouseEvent e) {}
                
    // Remembers the deepest editor subcomponent under the event
    private void captureEditorAt(MouseEvent e) {
        // Converts the point from table to editor coordinates before searching, because
        // getDeepestComponentAt expects coordinates relative to the editor.
        Component editorComponent = table.getEditorComponent();
        Point componentPt = e.getPoint();
        Point editorPt
            = SwingUtilities.convertPoint
                  (table, componentPt, editorComponent);
        this.editorComponent
            = SwingUtilities.getDeepestComponentAt
                  (editorComponent, editorPt.x, editorPt.y);
    }

    /**
     * Forwards the event, converted to the captured component's coordinates, only while a
     * component is captured and the table is still editing; returns whether it did.
     */
    private boolean dispatchToEditor(MouseEvent e) {
        if (editorComponent != null && table.isEditing()) {
            MouseEvent ev
                = SwingUtilities.convertMouseEvent
                      (table, e, editorComponent);
            editorComponent.dispatchEvent(ev);
            return true;
        }
        return false;
    }

    /**
     * Sets the flag on both the row and the column selection model, since changeSelection updates
     * both.
     */
    private void setAdjusting(boolean adjust) {
        table.getSelectionModel().setValueIsAdjusting(adjust);
        table.getColumnModel().getSelectionModel().setValueIsAdjusting(adjust);
    }

    /**
     * Consumed events, buttons other than the left one and a disabled table are all ignored.
     */
    private boolean shouldIgnore(MouseEvent e) {
        return e.isConsumed() || !SwingUtilities.isLeftMouseButton(e) || !table.isEnabled();
    }

    public void mousePressed(MouseEvent e) {
        if (e.isConsumed()) {
            pressed = false;
            return;
        }
        pressed = true;

        selectCellAt(e);
    }

    // Starts editing and selects the cell under the event, if it is in the tree column.
    void selectCellAt(MouseEvent e) {
        if (shouldIgnore(e)) {
            return;
        }

        Point p = e.getPoint();

        int row = table.rowAtPoint(p);
        int column = table.columnAtPoint(p);

        // A point outside every row or column yields -1 and is ignored.
        if (column == -1 || row == -1) {
            return;
        }

        // Only the column reported by TipTable.getIndex starts editing or selection here.
        if (column != TipTable.getIndex(table)) {
            return;
        }

        if (table.editCellAt(row, column, e)) {
            // must get editor subcomponent after editor is initialized by editCellAt
            captureEditorAt(e);
            dispatchToEditor(e);
        }
        else if (table.isRequestFocusEnabled()) {
            table.requestFocus();
        }

        CellEditor editor = table.getCellEditor();
        // Selection changes when no editor is active or the editor agrees. Adjusting is set on a
        // press and cleared when this runs from a release. For example, a click whose press was
        // consumed is selected with adjusting off, since only the release reaches this point.
        if (editor == null || editor.shouldSelectCell(e)) {
            setAdjusting(e.getID() == MouseEvent.MOUSE_PRESSED);
            table.changeSelection(row, column, e.isControlDown(), e.isShiftDown());
        }
    }

    /**
     * After a handled press, the release goes to the captured component, the capture is dropped
     * and adjusting ends. An ignored release returns before any of that.
     */
    public void mouseReleased(MouseEvent e) {
        if (pressed) {
            if (shouldIgnore(e)) {
                return;
            }
            dispatchToEditor(e);
            editorComponent = null;
            setAdjusting(false);
        }
        else {
            selectCellAt(e);
        }
    }
            
    public void mouseEntered(MouseEvent e) {}
            
    public void mouseExited(MouseEvent e) {}
  
    public void mouseMoved(MouseEvent e) {}
           
    /**
     * Each accepted drag goes to the editor and then extends the selection from the anchor to the
     * cell under the pointer, as a shift-click would. Points off the table leave the selection
     * unchanged.
     */
    public void mouseDragged(MouseEvent e) {
        if (shouldIgnore(e)) {
            return;
        }

        dispatchToEditor(e);
        CellEditor editor = table.getCellEditor();
        if (editor == null || editor.shouldSelectCell(e)) {
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int column = table.columnAtPoint(p);
            if (column == -1 || row == -1) {
                return;
            }
            table.changeSelection(row, column, false, true);
        }
    }
}
