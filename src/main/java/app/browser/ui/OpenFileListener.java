/*
 * Opens the file chosen in the owner's file chooser. The selection is passed through
 * ShortcutResolver, turned into a URL with a decoded protocol and handed to the owner's
 * navigateTo. The chooser closes only when navigation reports success, and a wait cursor is shown
 * while this runs.
 */
package app.browser.ui;

import app.ui.Dialogs2;
import app.ui.MainFrame;
import app.ui.ShortcutResolver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class OpenFileListener implements ActionListener {
   private final HelpFrame owner;

   OpenFileListener(HelpFrame frame) {
      this.owner = frame;
   }

   public void actionPerformed(ActionEvent event) {
      // Acts only for one decoded command; other chooser commands fall through untouched.
      if(event.getActionCommand().equals(decodeString(""))) {
         File file = ShortcutResolver.resolve(owner.fileChooser.getSelectedFile());
         // A null from ShortcutResolver means there is no usable file, and nothing happens.
         if(file != null) {
            MainFrame.pushWaitCursor();
            URL url = null;

            try {
               // Backslash separators become forward slashes so a Windows-style path forms a valid
               // URL path; for example, C:\docs\a.htm becomes C:/docs/a.htm.
               String fileName = file.getAbsolutePath().replace('\\', '/');
               // The host is empty, so the URL carries only the protocol and the path.
               url = new URL(decodeString(""), "", fileName);
               if(owner.navigateTo(url)) {
                  owner.fileChooser.setDialogVisible(false);
               }
            } catch (MalformedURLException e) {
               // On failure the chooser stays open, and the message shows a decoded prefix
               // followed by the exception text.
               Dialogs2.showMessageIn(owner, (new StringBuffer()).append(decodeString("")).append(e.getMessage()).toString());
            }

            // Placed after the try so the push is matched both on success and after a caught
            // malformed URL.
            MainFrame.popWaitCursor();
         }
      }
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      char[] chars = encryptedString.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^
                 ((i % 5 == 0) ? 111 :
                 (i % 5 == 1) ? 11 :
                 (i % 5 == 2) ? 77 :
                 (i % 5 == 3) ? 13 : 20));
      }
      return new String(chars);
   }
}
