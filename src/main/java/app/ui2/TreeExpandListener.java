package app.ui2;

import app.debug.Refreshable;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/** Tell the handler when a tree branch is expanded.
 **/class TreeExpandListener implements TreeExpansionListener {
  private final ExpandableTree owner;

  TreeExpandListener(ExpandableTree owner) { this.owner = owner; }
  public void treeCollapsed(TreeExpansionEvent e) {}
  public void treeExpanded( TreeExpansionEvent e) {
    Refreshable cfgHandler = ExpandableTree.getSelectionSource(owner).getHandler();
    if( cfgHandler != null && ExpandableTree.getSelectionSource(owner).isCurrent()) {
        cfgHandler.onTreeExpanded( owner, e.getPath());
  }}
}
