package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class SelectFilesListener implements ActionListener {
   private final MainFrame chooser;

   SelectFilesListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(decode(""))) {
         MainFrame.pushWaitCursor();
         File[] selectedFiles = MainFrame.getFilterHelper(this.chooser).getSelectedFiles();
         ArrayList files = new ArrayList(Arrays.asList(selectedFiles));
         if (MainFrame.getFilterHelper(this.chooser).isPreviewSelected()) {
            files.addAll(Project.allFiles());
         }

         // With nothing selected, fall back to the current directory.
         if (files.size() == 0) {
            files.add(
               MainFrame.getFilterHelper(this.chooser).getCurrentDirectory()
            );
         }

         MainFrame.populateFileList(
            this.chooser,
            files,
            MainFrame.getFilterHelper(this.chooser).getEditorText(),
            MainFrame.getFilterHelper(this.chooser).getSelectedMode(),
            MainFrame.getFilterHelper(this.chooser).isRecursiveSelected(),
            MainFrame.getFilterHelper(this.chooser).isHiddenSelected(),
            MainFrame.getFilterHelper(this.chooser).getTypedIndex(),
            MainFrame.getFilterHelper(this.chooser).getFileFilter()
         );
         MainFrame.getFilterHelper(this.chooser).clearEditor();
         MainFrame.popWaitCursor();
      } else if (event.getActionCommand().equals(decode(""))) {
         MainFrame.openUrl(decode(""));
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> '\u000f';
         case 1 -> '}';
         case 2 -> 'n';
         case 3 -> '8';
         default -> 'g';
      }, i++) {

      }

      return new String(chars);
   }
}
