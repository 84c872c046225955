/*
 * Turns the location field's text into a URL and asks the owning frame to navigate there. Text
 * that parses as a URL is used as typed; otherwise a decoded prefix is prepended and parsing is
 * retried.
 */
package app.browser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

class LocationListener implements ActionListener {
   private final HelpFrame owner;

   LocationListener(HelpFrame frame) {
      this.owner = frame;
   }

   public void actionPerformed(ActionEvent event) {
      URL url = null;
      String inputUrl = owner.searchField.getText();

      try {
         // Text without a known protocol throws MalformedURLException here and takes the fallback
         // below.
         url = new URL(inputUrl);
      } catch (MalformedURLException e) {
      }

      if(url == null) {
         try {
            url = new URL((new StringBuffer()).append(decodeString("")).append(inputUrl).toString());
         } catch (MalformedURLException e) {
         }
      }

      // If both parses fail, url is still null and is passed on unchanged.
      this.owner.navigateTo(url);
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      char[] chars = encryptedString.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^
                 ((i % 5 == 0) ? 106 :
                 (i % 5 == 1) ? 42 :
                 (i % 5 == 2) ? 113 :
                 (i % 5 == 3) ? 68 : 53));
      }
      return new String(chars);
   }
}
