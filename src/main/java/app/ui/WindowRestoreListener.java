/*
 * Brings back the window stored in the firing DataMenuItem. A WindowHandle shows its own frame,
 * and anything else is cast to JFrame, set to state 0, which is Frame.NORMAL (not iconified), and
 * raised.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class WindowRestoreListener implements ActionListener {
   private final MainFrame chooser;

   WindowRestoreListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      Object data = ((DataMenuItem)event.getSource()).getData();
      if (data instanceof WindowHandle handle) {
         handle.showFrame();
      } else {
         JFrame frame = (JFrame)data;
         frame.setState(0);
         frame.toFront();
      }
   }
}
