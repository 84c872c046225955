/*
 * Opens the path stored in the firing DataMenuItem through DocumentWindow.openFile; when that
 * returns null, the path is added as an item to menu A, wired to the frame's command handler.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPathListener implements ActionListener {
   private final MainFrame chooser;

   OpenPathListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String path = (String)((DataMenuItem)event.getSource()).getData();
      if (DocumentWindow.openFile(path, -1, 516, null, 0L) == null) {
         MainFrame.addMenuItem(
            MainFrame.getMenuA(this.chooser),
            path,
            MainFrame.getCommandHandler(this.chooser)
         );
      }
   }
}
