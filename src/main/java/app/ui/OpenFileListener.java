/*
 * Opens the file whose path is stored as the data of the firing DataMenuItem, with the frame as
 * parent and all three flags true.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener implements ActionListener {
   private final MainFrame chooser;

   OpenFileListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String path = (String)((DataMenuItem)event.getSource()).getData();
      this.chooser.openFile(new File(path), this.chooser, true, true, true);
   }
}
