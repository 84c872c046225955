package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A special reorderable list class for the list editor.
 * Provides updating of the model list when a reorder operation completes.
 */

class OwnedReorderList extends ReorderList {
    /**
     * Creates a new list for editing a list owned by the given list editor
     * dialog.
     */
    
    OwnedReorderList(SnippetListDialog snippetListDialog) {
        owner = snippetListDialog;
        }
    
   /**
     * Gets the preferred size.  Preferred width is increased if font is large
     * 
     * @return the preferred size of this list
     */
    
    public Dimension getPreferredSize() {
       Dimension result = super.getPreferredSize();
       Font myFont = getFont();
       if (myFont != null) {
           FontMetrics myFM = getFontMetrics(myFont);
           if (myFont != null && result.width < myFM.getHeight() * 15)
               result.width = myFM.getHeight() * 15;
           }
       return result;
       }

    /**
     * Call when the item is moved.  This moves it on the owning list,
     * refreshes the owner and passes a copy of the entries to its callback.
     *
     * @param oldIndex the entry's old index in the list
     * @param newIndex the entry's new index in the list
     */

    public void onItemMoved(int oldIndex, int newIndex) {
        RecentFiles.getEntries(SnippetListDialog.getWorkspace(owner)).add(newIndex,
            RecentFiles.getEntries(SnippetListDialog.getWorkspace(owner)).remove(oldIndex));
        SnippetListDialog.refreshListOf(owner);
        RecentFiles.getCallback(
            SnippetListDialog.getWorkspace(owner)).handleEntries(
            SnippetListDialog.getWorkspace(owner).copyEntries());
        }

    private final SnippetListDialog owner;
    }
