/*
 * On a matching command, collects the drop handler's selected files as absolute paths and runs
 * FileComparer.similarityCheck over the whole array. The call passes the handler's file filter and
 * subdirectory option, with a wait cursor pushed before it and popped after.
 */
package app.ui;

import app.core.FileComparer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ExecuteFilesAltListener implements ActionListener {
   private final MainFrame chooser;

   ExecuteFilesAltListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(decode(""))) {
         File[] selectedFiles = MainFrame.getDropHandler(this.chooser).getSelectedFiles();
         // paths keeps the length and order of selectedFiles; an empty selection yields an empty
         // array and a range from 0 to 0.
         String[] paths = new String[selectedFiles.length];

         for (int index = 0; index < selectedFiles.length; index++) {
            paths[index] = selectedFiles[index].getAbsolutePath();
         }

         // The cursor calls bracket the check, so popWaitCursor runs only once similarityCheck has
         // returned.
         MainFrame.pushWaitCursor();
         FileComparer.similarityCheck(
            paths,
            0,
            paths.length,
            MainFrame.getDropHandler(this.chooser).getFileFilter(),
            MainFrame.getDropHandler(this.chooser).isSubdirectorySelected()
         );
         MainFrame.popWaitCursor();
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> '^';
         case 1 -> 'k';
         case 2 -> '?';
         case 3 -> 'w';
         default -> 'g';
      }, i++) {

      }

      return new String(chars);
   }
}
