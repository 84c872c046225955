/*
 * Methods FileTransferHandler needs from a component to move items within it by drag and drop.
 */
package app.ui;

import java.awt.Point;

public interface DragDropTarget {
    public int indexAt(Point position);

    public boolean acceptsDrop(Point position);

    public void dropAt(int index, Point position);

    public void reset();
}
