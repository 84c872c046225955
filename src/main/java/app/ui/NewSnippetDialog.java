/*
 * Collects a name, one of three radio choices and a checkbox, then creates a backing temporary
 * file and registers a new entry in the workspace of the parent SnippetListDialog. Workspace
 * access goes through that dialog's static accessors. The RecentFiles callback's handleFile
 * decides whether the entry is kept, and if it refuses, every registration step is undone. The
 * dialog is hidden rather than disposed, so its owner can reuse it and reset the form before each
 * showing.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class NewSnippetDialog extends CenteredDialog implements ActionListener {
   public JTextField nameField;
   public JRadioButton firstRadio;
   public JRadioButton secondRadio;
   public JRadioButton thirdRadio;
   public JCheckBox optionBox;
   public ButtonGroup radioGroup;
   private final SnippetListDialog listDialog;

   public NewSnippetDialog(SnippetListDialog listDialog) {
      super(listDialog, true);
      this.listDialog = listDialog;
      this.setTitle(decode(""));
      GBLPanel panel = new GBLPanel();
      this.getContentPane().add(panel);
      panel.addLabel(decode(""), 34305);
      this.nameField = new JTextField(30);
      panel.add(this.nameField, 3);
      this.firstRadio = new JRadioButton(decode(""));
      panel.add(this.firstRadio, 33793);
      this.secondRadio = new JRadioButton(decode(""));
      panel.add(this.secondRadio, 33793);
      this.thirdRadio = new JRadioButton(decode(""));
      panel.add(this.thirdRadio, 32769);
      this.optionBox = new JCheckBox(decode(""));
      panel.add(this.optionBox, 32769);
      // Grouping the three radios makes them mutually exclusive, while the checkbox stays
      // independent.
      this.radioGroup = new ButtonGroup();
      this.radioGroup.add(this.firstRadio);
      this.radioGroup.add(this.secondRadio);
      this.radioGroup.add(this.thirdRadio);
      panel.addButtonPanel(decode(""), decode(""), 515, this);
      this.resetForm();
      panel.finish();
      this.pack();
   }

   /**
    * The defaults are an empty name, the second radio chosen and the checkbox ticked. They are
    * applied at construction and, through resetFormOf, before each reuse.
    */
   private void resetForm() {
      this.nameField.setText("");
      this.secondRadio.setSelected(true);
      this.optionBox.setSelected(true);
   }

   /**
    * The accept command validates the name, creates the entry and registers it, and the other
    * command only hides the dialog. A failed check returns early with the dialog still open, so
    * the name can be corrected.
    */
   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if (command.equals(decode(""))) {
         String name = this.nameField.getText();
         if (name.length() == 0) {
            Dialogs2.showMessageIn(this, decode(""));
            return;
         }

         // Names must be unique within the workspace, so the name map is checked before anything
         // is created.
         if (RecentFiles.getEntriesByName(SnippetListDialog.getWorkspace(this.listDialog)).containsKey(name)) {
            Dialogs2.showMessage(decode("") + name + decode("") + decode(""));
            return;
         }

         Object unused = null;
         File file;
         try {
            // The file goes in the workspace directory. An IOException stops the command before
            // any entry is registered, so there is nothing to undo.
            file = File.createTempFile(decode(""), decode(""), RecentFiles.getDirectory(SnippetListDialog.getWorkspace(this.listDialog)));
         } catch (IOException error) {
            Dialogs2.showMessageIn(this, decode("") + error.getMessage());
            return;
         }

         // The entry goes to the front of the ordered list and into the name map, and the view is
         // refreshed, all before the callback runs.
         RecentEntry entry = new RecentEntry(name, file);
         RecentFiles.getEntries(SnippetListDialog.getWorkspace(this.listDialog)).add(0, entry);
         RecentFiles.getEntriesByName(SnippetListDialog.getWorkspace(this.listDialog)).put(name, entry);
         SnippetListDialog.refreshListOf(this.listDialog);
         // The callback's third argument is true when the first or second radio is chosen, its
         // fourth only for the first, and its fifth is the checkbox state.
         boolean notThird = !this.thirdRadio.isSelected();
         boolean firstSelected = this.firstRadio.isSelected();
         // A false result undoes everything: it deletes the file, removes the entry from the map
         // and the list, rebuilds the view and passes the workspace's current entries to
         // handleEntries.
         if (!RecentFiles.getCallback(SnippetListDialog.getWorkspace(this.listDialog)).handleFile(name, file, notThird, firstSelected, this.optionBox.isSelected())) {
            file.delete();
            RecentFiles.getEntriesByName(SnippetListDialog.getWorkspace(this.listDialog)).remove(name);
            RecentFiles.getEntries(SnippetListDialog.getWorkspace(this.listDialog)).remove(entry);
            SnippetListDialog.refreshListOf(this.listDialog);
            RecentFiles.getCallback(SnippetListDialog.getWorkspace(this.listDialog)).handleEntries(SnippetListDialog.getWorkspace(this.listDialog).copyEntries());
            return;
         }

         // The dialog is hidden, not disposed, because SnippetListDialog keeps this instance and
         // shows it again.
         this.setVisible(false);
      } else if (command.equals(decode(""))) {
         this.setVisible(false);
      }

   }

   /**
    * Gives SnippetListDialog a way to call the private resetForm before it shows the reused
    * editor.
    */
   static void resetFormOf(NewSnippetDialog dialog) {
      dialog.resetForm();
   }

   // Reverses the XOR masking applied to the string literals of this class.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         // Each character is XORed with the key character at i modulo the key length.
         chars[i] = (char)(chars[i] ^ ">SRF+".charAt(i % ">SRF+".length()));
      }

      return new String(chars);
   }
}
