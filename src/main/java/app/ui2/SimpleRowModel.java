/*
 * Single-column row model for a ValueTable: passing true makes column 0 the tree column. The
 * renderer and settings come from the ValueTable's window model and owner.
 */
package app.ui2;

import java.awt.event.MouseListener;

import javax.swing.JTable;

class SimpleRowModel extends TreeRowModel {
    private final ValueTable owner;

    public SimpleRowModel(ValueTable owner,
                          JTable table,
                          MouseListener mouseListener) {
        super(table,
              ValueTable.getWindowModel(owner),
              ValueTable.getOwner(owner),
              mouseListener,
              true);
        this.owner = owner;
    }
}
