package app.ui2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Holds a tree created for a tree panel.<br>
 */public class TreeWrapper {

//=============================== constructors ===============================

  public TreeWrapper(TreePanel owner)
  {
    this.owner = owner;
      tree = new ExpandableTree(TreePanel.getTreeData(owner),
        owner.config, TreePanel.getSelectionSource(owner));
      if(TreePanel.getMouseListener(owner) != null) tree.addMouseListener(TreePanel.getMouseListener(owner));
      if(!TreePanel.getSelectionSource(owner).isEnabled()) tree.setEnabled(false);
  }

  public TreeWrapper(TreePanel owner, String displayText, Object data) {
    this.owner = owner;
    title = displayText;
    tree = new ExpandableTree(TreePanel.getTreeData(owner),
      owner.config, TreePanel.getSelectionSource(owner));
    DefaultTreeModel defmodel = (DefaultTreeModel)tree.getModel();
    ((DefaultMutableTreeNode) defmodel.getRoot()) .setUserObject(data);

    if(TreePanel.getMouseListener(owner) != null) tree.addMouseListener(TreePanel.getMouseListener(owner));
    if(!TreePanel.getSelectionSource(owner).isEnabled()) tree.setEnabled(false);
  }

//============================= helper variables =========================

  private final TreePanel owner;
  public String title;  //display text
  public ExpandableTree tree;
}
