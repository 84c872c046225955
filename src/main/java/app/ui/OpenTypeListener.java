package app.ui;

import app.core.ByteCodec;
import app.core.DecodeBuffer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenTypeListener implements ActionListener {
   private final MainFrame chooser;

   OpenTypeListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      ByteCodec codec = MainFrame.getViewState(this.chooser).getCodec();
      if (event.getActionCommand().equals(decode(""))) {
         String format = MainFrame.getPathModel(this.chooser).getSelectedCommand();
         int type = 0;

         // Index 0 is skipped; an unmatched format keeps type 0.
         for (int index = 1; index < MainFrame.getIconNames().length; index++) {
            if (format.equals(MainFrame.getIconNames()[index])) {
               type = MainFrame.getSplitSizes()[index];
               break;
            }
         }

         DecodeBuffer buffer = codec.getBuffer(type);
         File selectedFile = MainFrame.getPathModel(this.chooser).getSelectedFile();
         if (selectedFile != null
            && Dialogs2.writeFileBytes(selectedFile, buffer.bytes, buffer.length, true, MainFrame.getPathModel(this.chooser))) {
            MainFrame.getPathModel(this.chooser).setDialogVisible(false);
            MainFrame.openFileLocation(selectedFile);
         }
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> 'c';
         case 1 -> '\u0015';
         case 2 -> '\u001d';
         case 3 -> '"';
         default -> 'c';
      }, i++) {

      }

      return new String(chars);
   }
}
