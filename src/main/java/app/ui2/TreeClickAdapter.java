/*
 * Routes popup-trigger clicks on a tree to VariablePanel.showPopupOf for the host, with the click
 * position.
 */
package app.ui2;

import app.ui.PopupMouseAdapter2;

import java.awt.Component;

import javax.swing.JTree;

class TreeClickAdapter extends PopupMouseAdapter2 {
   private final VariablePanel host;

   TreeClickAdapter(VariablePanel host) { this.host = host; }

   public void onPopup(Component c, int x, int y) {
      // The cast means the adapter must only be attached to JTree components.
      VariablePanel.showPopupOf(host, (JTree) c, x, y, false, false);
   }
}
