package app.ui2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forward an action to the dialog's tree view.<br>
 */class ActionDelegate implements ActionListener {
  private final TreeDialog owner;
  ActionDelegate(TreeDialog owner) { this.owner = owner; }
  public void actionPerformed(ActionEvent e)
    { TreeDialog.getTreeView(owner).showMenu((Component) owner); }
}
