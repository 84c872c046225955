/*
 * Turns the right table's selected file into a new project. Project.create is called with the
 * table's dialog as parent. Only on success is the tree model told about the parent folder, the
 * file opened and the project looked up by file. Two table options then decide whether the editor
 * window and the open dialog are shown.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileSelectListener implements ActionListener {
   private final MainFrame chooser;

   FileSelectListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(decode(""))) {
         File selectedFile = MainFrame.getRightTable(this.chooser).getSelectedFile();
         if (selectedFile != null
            && Project.create(
               selectedFile, MainFrame.getRightTable(this.chooser).getDialog(), false
            )) {
            // onFileChanged is given the parent folder, since creating the file changes that
            // folder's contents.
            MainFrame.getTreeModel(this.chooser).onFileChanged(selectedFile.getParentFile());
            this.chooser.openFile(selectedFile, this.chooser, true, false, true);
            Project project = Project.findByFile(selectedFile);
            // If findByFile returns null the option steps are skipped, but the dialog still closes
            // because create succeeded.
            if (project != null) {
               if (MainFrame.getRightTable(this.chooser).isShowHiddenSelected()) {
                  project.showEditorWindow(true, true, true, false);
               }

               if (MainFrame.getRightTable(this.chooser).isShowSystemSelected()) {
                  project.showOpenDialog((Component)this.chooser);
               }
            }

            MainFrame.getRightTable(this.chooser).setDialogVisible(false);
         }
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> '\u0011';
         case 1 -> '>';
         case 2 -> 'd';
         case 3 -> 'Q';
         default -> '9';
      }, i++) {

      }

      return new String(chars);
   }
}
