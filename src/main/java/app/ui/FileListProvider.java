/*
 * Supplies the list a ListDragSourceListener drags; a null or empty list cancels the drag.
 */
package app.ui;

import java.util.List;

public interface FileListProvider {
    public List getFiles();
}
