/*
 * Wraps an ExpandableTree built from a TreeRowModel's renderer, table and settings. The wrapper
 * adds the model's mouse listener if any and disables the tree when the settings are not enabled.
 * The titled constructor also stores the data as the root's user object.
 */
package app.ui2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Holds a tree created for a tree panel.<br>
 */public class TreeWrapper {

//=============================== constructors ===============================

  public TreeWrapper(TreeRowModel owner)
  {
    this.owner = owner;
      tree = new ExpandableTree(TreeRowModel.getRenderer(owner),
        owner.table, TreeRowModel.getSettings(owner));
      if(TreeRowModel.getMouseListener(owner) != null) tree.addMouseListener(TreeRowModel.getMouseListener(owner));
      // Checked once at construction; later changes to the settings are not applied.
      if(!TreeRowModel.getSettings(owner).isEnabled()) tree.setEnabled(false);
  }

  public TreeWrapper(TreeRowModel owner, String displayText, Object data) {
    this.owner = owner;
    title = displayText;
    tree = new ExpandableTree(TreeRowModel.getRenderer(owner),
      owner.table, TreeRowModel.getSettings(owner));
    // Assumes a DefaultTreeModel with a DefaultMutableTreeNode root; another model type throws
    // ClassCastException.
    DefaultTreeModel defmodel = (DefaultTreeModel)tree.getModel();
    ((DefaultMutableTreeNode) defmodel.getRoot()) .setUserObject(data);

    if(TreeRowModel.getMouseListener(owner) != null) tree.addMouseListener(TreeRowModel.getMouseListener(owner));
    if(!TreeRowModel.getSettings(owner).isEnabled()) tree.setEnabled(false);
  }

//============================= helper variables =========================

  private final TreeRowModel owner;
  public String title;  //display text
  public ExpandableTree tree;
}
