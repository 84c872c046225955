/*
 * Manages the entries of a RecentFiles workspace: a single-selection list mirrors the workspace's
 * ordered entries, and buttons create, sort, delete or open them. Each change is applied to the
 * workspace's entry list and name map together and then reported through the callback's
 * handleEntries. New entries come from a lazily created NewSnippetDialog, which reaches back
 * through the static accessors near the end. Disposing the dialog clears the workspace's dialog
 * reference.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

public class SnippetListDialog extends CenteredDialog implements ActionListener {
   private ReorderList list;
   private DefaultListModel model;
   private GBLPanel.ButtonBox buttons;
   private NewSnippetDialog editor;
   private final RecentFiles workspace;

   /**
    * The two constructors differ only in their owner window. Each stores the workspace before
    * buildUi, which reads it to fill the list.
    */
   public SnippetListDialog(RecentFiles workspace, Frame frame) {
      super(frame);
      this.workspace = workspace;
      this.buildUi();
   }

   public SnippetListDialog(RecentFiles workspace, Dialog dialog) {
      super(dialog);
      this.workspace = workspace;
      this.buildUi();
   }

   public void buildUi() {
      this.setDefaultCloseOperation(2);
      this.setTitle(decode(""));
      GBLPanel panel = new GBLPanel();
      this.getContentPane().add(panel);
      this.list = new OwnedReorderList(this);
      this.model = new DefaultListModel();
      this.list.setModel(this.model);
      this.refreshList();
      // 0 is SINGLE_SELECTION, so the delete and open commands act on one selected index.
      this.list.setSelectionMode(0);
      this.list.addListSelectionListener(new SelectionHandler(this));
      panel.add(new JScrollPane(this.list), 542, 3);
      this.buttons = panel.addButtonBox(decode(""), 1, this, 16401);
      panel.addButtonPanel(decode(""), decode(""), 515, this);
      panel.finish();
      this.pack();
      // Selection-dependent buttons start disabled because nothing is selected yet.
      this.updateButtons(false);
   }

   /**
    * Sets every button in the box, then forces two back on so they stay usable whatever the
    * selection.
    */
   private void updateButtons(boolean enabled) {
      this.buttons.setButtonsEnabled(enabled);
      this.buttons.getButton(decode("")).setEnabled(true);
      this.buttons.getButton(decode("")).setEnabled(true);
   }

   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if (command.equals(decode(""))) {
         this.dispose();
      } else {
         String message;
         int index;
         if (command.equals(decode(""))) {
            this.showEditor((Component)null);
         } else if (command.equals(decode(""))) {
            // Sorts the workspace list in place by RecentEntry's natural order, then rebuilds the
            // model and reports the new order.
            Collections.sort(RecentFiles.getEntries(this.workspace));
            this.refreshList();
            RecentFiles.getCallback(this.workspace).handleEntries(this.workspace.copyEntries());
         } else if (command.equals(decode(""))) {
            index = this.list.getSelectedIndex();
            RecentEntry entry = (RecentEntry)this.model.getElementAt(index);
            message = decode("") + entry.getName() + decode("");
            // A result of 0 confirms the delete, and any other result cancels it.
            if (Dialogs2.showChoiceDialog(this, message, decode(""), decode(""), decode("")) != 0) {
               return;
            }

            File file = RecentEntry.getFile(entry);
            // A file that is already gone is accepted. A file that exists but cannot be deleted
            // stops the command and keeps the entry everywhere.
            if (file.exists() && !file.delete()) {
               Dialogs2.showMessageIn(this, decode("") + file.getAbsolutePath() + decode(""));
               return;
            }

            // The entry leaves the model, the name map and the ordered list, so all three stay in
            // step without a full refresh.
            this.model.remove(index);
            RecentFiles.getEntriesByName(this.workspace).remove(entry.getName());
            RecentFiles.getEntries(this.workspace).remove(entry);
            RecentFiles.getCallback(this.workspace).handleEntries(this.workspace.copyEntries());
         } else if (command.equals(decode(""))) {
            index = this.list.getSelectedIndex();
            RecentEntry selected = (RecentEntry)this.model.getElementAt(index);
            if (selected != null) {
               RecentFiles.getCallback(this.workspace).handleDirectory(RecentEntry.getFile(selected));
            }
         }

      }
   }

   /**
    * The editor is created on first use and reused afterwards. The anchor sets its position only
    * while this list is not showing; otherwise it is placed relative to this dialog. The form is
    * reset before each display.
    */
   public void showEditor(Component anchor) {
      if (this.editor == null) {
         this.editor = new NewSnippetDialog(this);
      }

      if (anchor != null && !this.isVisible()) {
         this.editor.setLocationRelativeTo(anchor);
      } else {
         this.editor.setLocationRelativeTo(this);
      }

      NewSnippetDialog.resetFormOf(this.editor);
      this.editor.setVisible(true);
   }

   /**
    * After disposing, the workspace's dialog is set to null through RecentFiles.setDialog.
    */
   public void dispose() {
      super.dispose();
      RecentFiles.setDialog(this.workspace, (SnippetListDialog)null);
   }

   /**
    * Rebuilds the model from scratch in the workspace's list order, so additions and sorting show
    * up.
    */
   private void refreshList() {
      this.model.removeAllElements();

      for(int i = 0; i < RecentFiles.getEntries(this.workspace).size(); ++i) {
         this.model.addElement(RecentFiles.getEntries(this.workspace).get(i));
      }

   }

   /**
    * These static accessors give other classes in the package access to this dialog's private
    * state and methods.
    */
   static RecentFiles getWorkspace(SnippetListDialog dialog) {
      return dialog.workspace;
   }

   static void refreshListOf(SnippetListDialog dialog) {
      dialog.refreshList();
   }

   static ReorderList getList(SnippetListDialog dialog) {
      return dialog.list;
   }

   static void updateButtonsOf(SnippetListDialog dialog, boolean enabled) {
      dialog.updateButtons(enabled);
   }

   // Reverses the XOR masking applied to the string literals of this class.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         // Each character is XORed with the key character at i modulo the key length.
         chars[i] = (char)(chars[i] ^ "k) [w".charAt(i % "k) [w".length()));
      }

      return new String(chars);
   }
}
