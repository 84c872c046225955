/*
 * Saves the dialog size after a user resize. An event matching the size the dialog set itself is
 * ignored, and any different size clears that pending size before saving.
 */
package app.ui2;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Handle dialog resizes.
 */class ComponentResizeListener extends ComponentAdapter {
  private final TreeDialog owner;

  ComponentResizeListener(TreeDialog owner) { this.owner = owner; }
  public void componentResized(ComponentEvent e) {
    Dimension newdims = owner.getSize();  //new dialog size
    if(newdims.equals(TreeDialog.getPendingSize(owner))) return; //size we set ourselves
    TreeDialog.setPendingSize(owner, null);
    TreeDialog.saveSizeFor(owner, newdims);
  }
}
