package app.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * This class extends JComboBox in hopes that we'll want to
 * show values that are wider than what is in the list box.
 * Namely, if you change the font, the list will show tiny
 * elements.
 * 
 * Outside of layout, the reported size is the preferred size,
 * widened to the actual width when that is larger.
 */
public class LayoutAwareComboBox extends JComboBox {
    
    /**
     * The two constructors for this class just use the super
     */
    public LayoutAwareComboBox() {
        super();
    }
    
    /**
     * The two constructors for this class just use the super
     */
    public LayoutAwareComboBox(Object[] values) {
        super(values);
    }
    
    /**
     * Return the current size while laying out, otherwise our
     * preferred size widened to the current width if needed
     */
    public Dimension getSize() {
        Dimension s = super.getSize();
        if(layingOut)
            return s;
        Dimension p = getPreferredSize();
        if(p.width < s.width)
            p.width = s.width;
        return p;
    }
    
    /**
     * Tell super to lay out while we're doing a layout
     */
    public void doLayout() {
        layingOut = true;
        super.doLayout();
        layingOut = false;
    }
    
    // true when laying out; tells our current size
    private boolean layingOut;
}
