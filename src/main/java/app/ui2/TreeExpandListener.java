/*
 * Forwards each expansion as a path selection on the owning tree, only when the settings have a
 * handler and report being current; collapses are ignored.
 */
package app.ui2;

import app.debug.ThreadListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/** Tell the handler when a tree branch is expanded.
 **/class TreeExpandListener implements TreeExpansionListener {
  private final ExpandableTree owner;

  TreeExpandListener(ExpandableTree owner) { this.owner = owner; }
  public void treeCollapsed(TreeExpansionEvent e) {}
  public void treeExpanded( TreeExpansionEvent e) {
    ThreadListener cfgHandler = ExpandableTree.getSettings(owner).getHandler();
    if( cfgHandler != null && ExpandableTree.getSettings(owner).isCurrent()) {
        cfgHandler.selectPath( owner, e.getPath());
  }}
}
