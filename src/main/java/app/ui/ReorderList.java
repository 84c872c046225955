package app.ui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list whose items can be reordered by dragging.
 */

public class ReorderList extends JList implements DragDropTarget {
    /**
     * Creates a new list and installs its transfer handler.
     */

    public ReorderList() {
        super();
        new FileTransferHandler(this);
        }
    
    /**
     * Gets the index of the item at the given point, and also
     * selects this item if it is not already selected.
     * This is part of the implementation of the DragDropTarget interface.
     * 
     * @param pt the position in this component
     * @return the index of the item at the point, or -1 if there is none
     */
    
    public int indexAt(Point pt) {
        int ndx = locationToIndex(pt);
        Rectangle b = getCellBounds(ndx, ndx);
        if (b == null || !b.contains(pt)) {
            ndx = -1;
            }
        else
            setSelectedIndex(ndx);
        return ndx;
        }
    
    /**
     * Checks if the given position is a valid drop position.
     * This is part of the implementation of the DragDropTarget interface.
     * 
     * @param pt the position in this component
     * @return true if the item can be dropped, false otherwise
     */
    
    public boolean acceptsDrop(Point pt) {
        int newDropIndex = indexForDrop(pt);
        
        if (dropIndex != newDropIndex) {
            int oldDropIndex = dropIndex;
            dropIndex = newDropIndex;
            
            if (oldDropIndex >= 0) {
                Rectangle r = getIndicatorBounds(oldDropIndex);
                if (r != null)
                    repaint(r);
                }
            
            Rectangle r = getIndicatorBounds(newDropIndex);
            if (r != null)
                repaint(r);
            }
        
        return true;
        }
    
    private Rectangle getIndicatorBounds(int dropIndex) {
        if (dropIndex < 0)
            return null;
        
        int ndx = dropIndex;
        
        ListModel model = getModel();
        
        // a drop after the last item is drawn at the bottom of that item
        if (ndx == model.getSize())
            ndx--;
        
        Rectangle r = getCellBounds(ndx, ndx);
        if (r == null)
            return null;
        final int wide = 8;
        final int margin = 4;
        int thick = Math.max(1, (r.height + margin) / wide);
        if (ndx != dropIndex)
            r.y = r.y + r.height - thick;
        r.height = thick;
        
        return r;
        }
    
    /**
     * Draw a drop indicator line
     */

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        if (dropIndex >= 0) {
            Rectangle r = getIndicatorBounds(dropIndex);
            if (r != null) {
                g.setColor(getForeground());
                g.fillRect(r.x, r.y, r.width, r.height);
                }
            }
        }
    
    /**
     * Moves an item to the drop location pointed to by the given pixel coordinate.
     * This is part of the implementation of the DragDropTarget interface.
     * 
     * @param ndx an index specifying the drop location
     * @param pt the position in this component where the drop occurred
     */
    
    public void dropAt(int ndx, Point pt) {
        int newDropIndex = indexForDrop(pt);
        
        if (ndx == newDropIndex) {
            reset();
            return;
            }
        
        DefaultListModel model = (DefaultListModel)getModel();
        Object value = model.remove(ndx);
        if (newDropIndex > ndx)
            newDropIndex--;
        model.add(newDropIndex, value);
        dropIndex = -1;
        
        onItemMoved(ndx, newDropIndex);
        
        setSelectedIndex(newDropIndex);
        repaint();
        }
    
    /**
     * Invoked when the list has been reordered
     * 
     * @param oldNdx the item's index in the old sequence
     * @param newNdx the item's index in the new sequence
     */
    
    public void onItemMoved(int oldNdx, int newNdx) { }
    
    private int indexForDrop(Point pt) {
        int ndx = locationToIndex(pt);
        Rectangle b = getCellBounds(ndx, ndx);
        if (b != null && pt.y > b.y + b.height / 2)
            ndx++;
        
        return ndx;
        }
    
    /**
     * Resets the drop location.
     * This is part of the implementation of the DragDropTarget interface.
     */
    
    public void reset() {
        int wasDropIndex = dropIndex;
        dropIndex = -1;
        Rectangle r = getIndicatorBounds(wasDropIndex);
        if (r != null)
            repaint(r);
        }
    
    private int dropIndex = -1;
    }
