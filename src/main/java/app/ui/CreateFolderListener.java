package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;

class CreateFolderListener implements ActionListener {
   private final MainFrame chooser;

   CreateFolderListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(decode(""))) {
         String name = MainFrame.getListA(this.chooser).getPathText();
         JDialog dialog = MainFrame.getListA(this.chooser).getDialog();
         if (name.length() == 0) {
            Dialogs2.showMessageIn(dialog, decode(""));
            return;
         }

         if (name.endsWith(decode(""))) {
            name = name.substring(0, name.length() - 4);
         }

         if (name.length() == 0) {
            Dialogs2.showMessageIn(dialog, decode(""));
            return;
         }

         File folder = MainFrame.getListA(this.chooser).getSelectedFile();
         if (folder == null) {
            return;
         }

         boolean createSubfolder = MainFrame.getListA(this.chooser).isFirstOptionSelected();
         if (folder.exists() && !folder.isDirectory()) {
            Dialogs2.showMessageIn(
               dialog,
               new StringBuffer()
                  .append(decode(""))
                  .append(folder.getAbsolutePath())
                  .append(decode(""))
                  .append(decode(""))
                  .toString()
            );
            return;
         }

         if (createSubfolder) {
            if (folder.exists()) {
               File firstDir = new File(folder, decode(""));
               File secondDir = new File(folder, decode(""));
               if (firstDir.exists() && firstDir.isDirectory() && secondDir.exists() && secondDir.isDirectory()) {
                  String message = new StringBuffer()
                     .append(decode(""))
                     .append(folder.getAbsolutePath())
                     .append(decode(""))
                     .append(decode(""))
                     .append(name)
                     .append(decode(""))
                     .append(decode(""))
                     .append(folder.getAbsolutePath())
                     .append(decode(""))
                     .append(decode(""))
                     .append(decode(""))
                     .toString();
                  if (Dialogs2.showChoiceDialog(dialog, message, decode(""), decode(""), decode("")) != 0) {
                     return;
                  }
               }
            }

            folder = new File(folder, name);
         }

         if (!folder.exists()) {
            if (!folder.mkdirs()) {
               Dialogs2.showMessageIn(
                  dialog,
                  new StringBuffer()
                     .append(decode(""))
                     .append(folder.getAbsolutePath())
                     .append(decode(""))
                     .append(decode(""))
                     .append(decode(""))
                     .append(decode(""))
                     .toString()
               );
               return;
            }

            MainFrame.getTreeModel(this.chooser)
               .onFileChanged(folder.getParentFile());
         }

         if (!PathSettings.ensureDirectories(dialog, folder)) {
            return;
         }

         File projectFile = new File(folder, new StringBuffer().append(name).append(decode("")).toString());
         if (Project.create(projectFile, dialog, false)) {
            MainFrame.getTreeModel(this.chooser).onFileChanged(folder);
            this.chooser.openFile(projectFile, this.chooser, true, false, true);
            Project project = Project.findByFile(projectFile);
            if (project != null) {
               project.getState().setValueAt(3, 52, decode(""));
               if (MainFrame.getListA(this.chooser).isSecondOptionSelected()) {
                  project.showEditorWindow(true, true, true, false);
               }

               if (MainFrame.getListA(this.chooser).isThirdOptionSelected()) {
                  if (createSubfolder) {
                     project.showMoveDialog(this.chooser);
                  } else {
                     project.showOpenDialog((Component)this.chooser);
                  }
               }
            }

            MainFrame.getListA(this.chooser).setDialogVisible(false);
         }
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> '\u0007';
         case 1 -> 'h';
         case 2 -> 'R';
         case 3 -> 'O';
         default -> 'C';
      }, i++) {

      }

      return new String(chars);
   }
}
