package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A special reorderable list class for the list editor.
 */

class ModelReorderList extends ReorderList {
    /**
     * Creates a new list for the given list editor dialog
     */
    
    ModelReorderList(ListEditorDialog model) {
        this.model = model;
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
           if (result.width < myFM.getHeight() * 15)
               result.width = myFM.getHeight() * 15;
           }
       return result;
       }

    private final ListEditorDialog model;
    }
