/*
 * When at least one row is selected, tells the tree's table if it is a TreeTarget, then scrolls
 * the new lead row into view.
 */
package app.ui2;

import java.awt.Rectangle;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Pass tree selections on and show the newly selected row.
 **/class TreeSelectionHandler implements TreeSelectionListener {
  private final ExpandableTree owner;

  TreeSelectionHandler(ExpandableTree owner) { this.owner = owner; }
  public void valueChanged(TreeSelectionEvent e) {
    if( ExpandableTree.getTable(owner) instanceof TreeTarget
          && owner.getSelectionCount() > 0)
      ((TreeTarget) ExpandableTree.getTable(owner)).onSelected(owner);

    if(owner.getSelectionCount() > 0) {
        TreePath path = e.getNewLeadSelectionPath();
        // The lead path or its bounds can be null, for example for a row that is not shown, and
        // then nothing scrolls.
        if(path != null) {
          Rectangle rect = owner.getPathBounds(path);
          if(rect != null) {
            // Narrowed to 10 pixels so only the row's left edge is requested visible, not its full
            // label width.
            rect.width = 10;
            ExpandableTree.scrollRectToVisibleFrom(owner, rect);
          }
    }}
  }
}
