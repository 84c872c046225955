/*
 * Handles an action from the left table's dialog. When the command matches, it takes the table's
 * selected file, passes it through ShortcutResolver, and opens it with the dialog as parent and
 * three true flags. The dialog is hidden only if openFile reports success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooseFileListener implements ActionListener {
   private final MainFrame chooser;

   ChooseFileListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(decode(""))) {
         File file = MainFrame.getLeftTable(this.chooser).getSelectedFile();
         file = ShortcutResolver.resolve(file);
         // The null check comes after resolution, so it covers both an empty selection and
         // whatever resolve returns.
         if (file != null
            && this.chooser.openFile(
               file,
               MainFrame.getLeftTable(this.chooser).getDialog(),
               true,
               true,
               true
            )) {
            // A failed open leaves the dialog showing, so the user can choose again.
            MainFrame.getLeftTable(this.chooser).setDialogVisible(false);
         }
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> '\u001b';
         case 1 -> 'v';
         case 2 -> '5';
         case 3 -> 'L';
         default -> '*';
      }, i++) {

      }

      return new String(chars);
   }
}
