/*
 * Passes the event's action command string straight to MainFrame.openUrl, with no checks.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandLogListener implements ActionListener {
   @Override
   public void actionPerformed(ActionEvent event) {
      MainFrame.openUrl(event.getActionCommand());
   }
}
