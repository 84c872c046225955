/*
 * Forwards an action to the frame: MainFrame.handleCommand returns a context menu or null, and
 * only a non-null menu's pending value, cast to a Project array, goes to handleAction together
 * with the command.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandDispatchListener implements ActionListener {
   private final MainFrame chooser;

   CommandDispatchListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      ContextMenu menu = MainFrame.handleCommand(this.chooser, event);
      if (menu != null) {
         Project[] projects = (Project[])menu.pending;
         this.chooser.handleAction(command, projects, null);
      }
   }
}
