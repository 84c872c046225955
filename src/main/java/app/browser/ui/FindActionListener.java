/*
 * Handles the find dialog's buttons: one decoded command hides the dialog, and two others run a
 * search in the owning frame using the field text and the dialog's check boxes. The last searched
 * term is kept on the owner so the next search can tell whether the term changed.
 */
package app.browser.ui;

import app.ui.Dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener implements ActionListener {
   private final HelpFrame owner;

   FindActionListener(HelpFrame frame) {
      this.owner = frame;
   }

   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      // Commands are matched against decoded constants; any other command does nothing.
      if(command.equals(decodeString(""))) {
         owner.findDialog.setVisible(false);
      } else if(command.equals(decodeString("")) || command.equals(decodeString(""))) {
         String searchTerm = owner.findField.getText();
         if(!owner.wrapBox.isSelected()) {
            // The term is lowercased only when wrapBox is unchecked, and lastFound stores this
            // adjusted form, so comparisons use the same form.
            searchTerm = searchTerm.toLowerCase();
         }

         // Computed before the empty check, but an empty term returns early and leaves lastFound
         // unchanged.
         boolean isNewTerm = !searchTerm.equals(owner.lastFound);
         if(searchTerm.length() == 0) {
            Dialogs2.showMessageIn(owner.findDialog, decodeString(""));
            return;
         }

         // The owner's search terms become exactly this one term.
         owner.searchTerms = new String[]{searchTerm};
         if(!owner.searchText(owner.matchCaseBox.isSelected(),
                 owner.wrapBox.isSelected(),
                 command.equals(decodeString("")), isNewTerm, true)) {
            Dialogs2.showMessageIn(owner.findDialog, decodeString(""));
         }

         // Updated even when nothing was found, so repeating the same term counts as not new.
         owner.lastFound = searchTerm;
      }
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      char[] chars = encryptedString.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^
                 ((i % 5 == 0) ? 113 :
                 (i % 5 == 1) ? 113 :
                 (i % 5 == 2) ? 66 :
                 (i % 5 == 3) ? 91 : 121));
      }
      return new String(chars);
   }
}
