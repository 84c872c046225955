/*
 * Opens the file model's selected file in a document window. The selected command decides whether
 * the file first goes through ShortcutResolver and whether flag 4 is added, and the selected
 * category index is passed as the mode. The dialog is hidden only when the open returns a window
 * and the keep-open option is off.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenSelectedListener implements ActionListener {
   private final MainFrame chooser;

   OpenSelectedListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(decode(""))) {
         File selectedFile = MainFrame.getFileModel(this.chooser).getSelectedFile();
         if (MainFrame.getFileModel(this.chooser).getSelectedCommand().equals(decode(""))) {
            selectedFile = ShortcutResolver.resolve(selectedFile);
         }

         int mode = MainFrame.getFileModel(this.chooser).getSelectedCategoryIndex();
         // The flags come to 1 | 2 = 3, or 3 | 4 = 7 when the command matches; a null file
         // short-circuits before openFile is called.
         if (selectedFile != null
            && DocumentWindow.openFile(
                  selectedFile.getAbsolutePath(),
                  mode,
                  1
                     | (MainFrame.getFileModel(this.chooser).getSelectedCommand().equals(decode("")) ? 4 : 0)
                     | 2,
                  MainFrame.getFileModel(this.chooser),
                  0L
               )
               != null
            && !MainFrame.getFileModel(this.chooser).isKeepOpen()) {
            MainFrame.getFileModel(this.chooser).setDialogVisible(false);
         }
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> 'K';
         case 1 -> '\u0010';
         case 2 -> 'n';
         case 3 -> 'n';
         default -> '\n';
      }, i++) {

      }

      return new String(chars);
   }
}
