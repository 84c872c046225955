package app.ui;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * A layered pane that stacks a bar over some content
 * such that the bar stays at one end of the pane and thus remains
 * visible regardless of what content is put in the pane.
 */

public class BottomBarPane extends JLayeredPane {
    /**
     * Creates a pane that associates the given bar with the
     * given component and stacks them so that the bar
     * stays at the top or the bottom of the pane, even while the given
     * component is growing and shrinking inside the pane.
     * 
     * @param content the component shown beside the bar
     * @param bar the tab bar to be added to the pane
     */
    public BottomBarPane(JComponent content, TabStrip bar) {
        super();
        this.content = content;
        this.bar = bar;
        add(content, DEFAULT_LAYER);
        add(bar, PALETTE_LAYER);
    }
        
    /**
     * Lay out the contents of the pane, resizing them appropriately
     */

    public void doLayout() {
        int barHeight = bar.getPreferredSize().height;
        int visibleHeight = bar.getPreferredHeight();
        Dimension size = getSize();
        
        content.setSize(size.width, size.height - visibleHeight);
        bar.setSize(size.width, barHeight);
        
        if (bar.isExpanded()) {
            bar.setLocation(0, 0);
            if (bar.isChecked())
                content.setLocation(0, visibleHeight);
            else    
                content.setLocation(0, barHeight);
            } 
        else {
            content.setLocation(0, 0);
            bar.setLocation(0, size.height - barHeight);
            }
        }
    
    /**
     * Gets the minimal preferred size. 
     * 
     * @return an invisible empty size
     */

    public Dimension getPreferredSize() {
        return EMPTY_SIZE;
        }
    
    /**
     * Gets the minimum size. 
     * 
     * @return an invisible empty size
     */

    public Dimension getMinimumSize() {
        return EMPTY_SIZE;
        }
    
    private JComponent content;
    private TabStrip bar;
    
    private static Dimension EMPTY_SIZE = new Dimension(0, 0);
    }
