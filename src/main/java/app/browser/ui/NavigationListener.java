/*
 * Maps action commands to history moves on the owning frame's HTML pane: one decoded command goes
 * back, another goes forward, and any other command is ignored.
 */
package app.browser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigationListener implements ActionListener {
   private final HelpFrame owner;

   NavigationListener(HelpFrame frame) {
      this.owner = frame;
   }

   public void actionPerformed(ActionEvent event) {
      String cmd = event.getActionCommand();
      if(cmd.equals(decodeString(""))) {
         owner.htmlPane.goBack();
      } else if(cmd.equals(decodeString(""))) {
         owner.htmlPane.goForward();
      }
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      // XOR against five keys repeating by index modulo 5.
      char[] chars = encryptedString.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^
                 ((i % 5 == 0) ? 86 :
                 (i % 5 == 1) ? 86 :
                 (i % 5 == 2) ? 4 :
                 (i % 5 == 3) ? 59 : 17));
      }
      return new String(chars);
   }
}
