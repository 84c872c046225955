/*
 * Modal dialog that asks for a name in a single text field. askText preloads the field, clears the
 * previous result, shows the dialog and returns the accepted text, or null if it was cancelled. On
 * accept, actionPerformed rejects names already in StateStore, empty names, and names that
 * ValueTable.validateName refuses, keeping the dialog open in each case.
 */
package app.ui2;

import app.ui.CenteredDialog;
import app.ui.Dialogs2;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

class TextInputDialog extends CenteredDialog
   implements ActionListener
{
   /**
    * Null means no accepted entry. It is written only by the accept branch of actionPerformed.
    */
   private String enteredText;
   private JTextField textField;

   // ==========================================
   public TextInputDialog(Frame owner) {
   // ==========================================
      super(owner, true);
      // Both constructors share buildUi and differ only in the owner type.
      buildUi();
   }

   // ==========================================
   public TextInputDialog(Dialog owner) {
   // ==========================================
      super(owner, true);
      buildUi();
   }

   // ==========================================
   private void buildUi() {
   // ==========================================
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setTitle(decrypt(""));
      Container container = getContentPane();

      GBLPanel panel = new GBLPanel();

      String message = decrypt("");
      panel.addLabel(message, 1547);

      textField = new JTextField();
      panel.add(textField, 3);

      container.add(panel);

      // The decoded button labels must match the commands compared in actionPerformed.
      panel.addButtonPanel(decrypt(""), decrypt(""), 515, this);
   }

   // ==========================================
   public String askText(Component owner, String initial) {
   // ==========================================
      textField.setText(initial);
      // Reset on every call so a later cancel does not return text accepted in an earlier showing.
      enteredText = null;
      pack();
      setLocationRelativeTo(owner);
      setVisible(true);
      // Holds the text only if the accept branch ran before setVisible returned.
      return enteredText;
   }

   // ==========================================
   public void actionPerformed(ActionEvent event) {
   // ==========================================
      String command = event.getActionCommand();
      if (command.equals(decrypt(""))) {
         String text = textField.getText();
         // The store lookup runs before the emptiness test, so for an empty string the store check
         // decides which message appears first.
         if (StateStore.getInstance().contains(text)) {
            Dialogs2.showMessageIn(this, decrypt(""));
            return;
         }
         if (text.length() == 0) {
            Dialogs2.showMessageIn(this, decrypt(""));
            return;
         }
         // On refusal the dialog stays open; any message is left to validateName, which receives
         // this dialog.
         if (!ValueTable.validateName(text, this)) return;
         enteredText = text;
         dispose();
      }
      else if (command.equals(decrypt("")))
         dispose();
   }

   /**
    * Same XOR scheme as the other dialogs, with its own five keys cycled by index mod 5.
    */
   private static String decrypt(String s) {
      char[] chars = s.toCharArray();
      int len = chars.length;
      for (int i = 0; i < len; i++) {
         int k;
         switch (i % 5) {
            case 0:
               k = 52;
               break;
            case 1:
               k = 36;
               break;
            case 2:
               k = 104;
               break;
            case 3:
               k = 39;
               break;
            default:
               k = 48;
               break;
         }
         chars[i] = (char) (chars[i] ^ k);
      }
      return new String(chars);
   }
}
