/*
 * Makes a table column take the width of the owning table's check box, so its minimum, maximum and
 * preferred widths are always equal.
 */
package app.ui;

import javax.swing.table.TableColumn;

// fixed-width column sized to the owner's check box
class AutoWidthColumn extends TableColumn {
    
    private final ConfigTable owner;
    
    public AutoWidthColumn(ConfigTable owner, int column) {
        super(column);
        this.owner = owner;
    }
    
    public int getMaxWidth() {
        return getPreferredWidth();
    }
    
    public int getMinWidth() {
        return getPreferredWidth();
    }
    
    /**
     * Recomputed on every call from the check box's current preferred size, so nothing here is
     * cached.
     */
    public int getPreferredWidth() {
        return ConfigTable.getCheckBox(owner).getPreferredSize().width;
    }
    
    public boolean getResizable() {
        return false;
    }
    
}
