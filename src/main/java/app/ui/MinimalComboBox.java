/*
 * A combo box that reports its minimum size as both its preferred and its maximum size, so layouts
 * keep it at minimum.
 */
package app.ui;

import java.awt.Dimension;

class MinimalComboBox extends LayoutAwareComboBox {
    public MinimalComboBox(Object[] values) {
        super(values);
    }
    
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
    
    public Dimension getMaximumSize() {
        return getMinimumSize();
    }
}
