package app.ui;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A special list that displays tooltips over (only) truncated entries.
 * The tooltip text is the text of the rendered cell, returned only
 * if the cell does not fit in the visible area of the list.
 */

public class TooltipList extends JList {
    /**
     * Creates a new list that uses the given model
     * 
     * @param content the model used by this list
     */
    
    public TooltipList(ListModel content) {
        super(content);
        }
    
    /**
     * Sets the selected index.
     * 
     * @param ndx the new selected index
     */
    
    public void setSelectedIndex(int ndx) {
        super.setSelectedIndex(ndx);
        ensureIndexIsVisible(ndx);
        }
    
    /**
     * Gets the tooltip text for this list.
     * In this case, we return the actual label text if it is cut off.
     * 
     * @param ev the mouse event
     * 
     * @return the text of the label if it is partially obscured by truncation,
     * or <b>null</b> if the whole item is visible
     */
    
    public String getToolTipText(MouseEvent ev) {
        int ndx = locationToIndex(ev.getPoint());
        
        if (ndx < 0)
            return null;
        
        int y = ev.getPoint().y;
        Rectangle b = getCellBounds(ndx, ndx);
        if (y < b.y || y > b.y + b.height)
            return null;
        
        Object v = getModel().getElementAt(ndx);
        JLabel cell = (JLabel)getCellRenderer().getListCellRendererComponent(this, v, ndx, false, false);
        FontMetrics fm = cell.getFontMetrics(cell.getFont());
        int indent = fm.charWidth('i');
        int left = indent / 4;
        Icon i = cell.getIcon();
        if (i != null)
            left += i.getIconWidth() + cell.getIconTextGap();
        int right = indent / 4;
        Rectangle clip = getVisibleRect();
        b.width = cell.getPreferredSize().width;
        b.x += left;
        b.width -= left + right;
        b.height -= 2 * (fm.getHeight() / 6);
        if (b.width <= 0 || clip.contains(b))
            return null;
        
        return cell.getText();
        }
    }
