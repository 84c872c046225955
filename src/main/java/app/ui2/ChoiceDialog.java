/*
 * Modal prompt that lets the user pick or type a value for a category in an editable combo box.
 * The entries come from SuggestionSource.suggest(category). On accept, the typed or chosen value
 * must pass SuggestionSource.canInsert before the dialog closes. showDialog sizes and shows the
 * dialog, then returns whether the accept path ran. refreshChoices can be called again to reload
 * the entries while the dialog is open.
 */
package app.ui2;

import app.ui.CenteredDialog;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ChoiceDialog
   extends    CenteredDialog
   implements ActionListener
{
   /**
    * Holds the user's selection. Its items are replaced wholesale by refreshChoices.
    */
   private EditableComboBox choices;
   /**
    * Source of both the suggestion list and the acceptance check. It is used on every refresh and
    * every accept.
    */
   private SuggestionSource provider;
   /**
    * Set only on a successful accept. Cancelling or closing the window leaves it false, so
    * showDialog reports false.
    */
   private boolean confirmed;
   /**
    * Kept so refreshChoices can ask the provider for the same category each time.
    */
   private String category;

   // ==========================================
   public ChoiceDialog(JFrame parent, String category, String text, SuggestionSource provider, String title) {
   // ==========================================
      super(parent, true);
      // Both constructors differ only in the parent type, so all widget setup is shared here.
      initialize(category, text, provider, title);
   }

   // ==========================================
   public ChoiceDialog(JDialog parent, String category, String text, SuggestionSource provider, String title) {
   // ==========================================
      super(parent, true);
      initialize(category, text, provider, title);
   }

   // ==========================================
   private void initialize(String category, String text, SuggestionSource provider, String title) {
   // ==========================================
      this.provider = provider;
      // Both fields are assigned before refreshChoices runs at the end, because it calls
      // provider.suggest(category).
      this.category = category;

      // Closing via the window frame disposes the dialog without touching confirmed.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // A null title falls back to the category for the window title.
      if (title == null)
         setTitle(decrypt("") + category);
      else
         setTitle(decrypt("") + title);
      Container container = getContentPane();

      GBLPanel panel = new GBLPanel();

      // The message always names the category, and the optional text is appended only when it is
      // non-null.
      String message = decrypt("") + category + decrypt("");
      if (text != null)
         message += decrypt("") + text + decrypt("");
      panel.addLabel(message, 1547);

      choices = new EditableComboBox();
      // The combo box is created before refreshChoices is called, since that method reads and
      // rewrites its items.
      panel.add(choices, 3);

      container.add(panel);

      // The two button labels decoded here must match the two command strings compared in
      // actionPerformed, which is how the buttons are told apart.
      panel.addButtonPanel(decrypt(""), decrypt(""), 515, this);

      // Fills the combo box once before the dialog is shown.
      refreshChoices();
   }

   // ==========================================
   public boolean showDialog(Component owner) {
   // ==========================================
      pack();
      setLocationRelativeTo(owner);
      setVisible(true);
      // confirmed is read only after setVisible returns.
      return confirmed;
   }

   // ==========================================
   public void actionPerformed(ActionEvent event) {
   // ==========================================
      String command = event.getActionCommand();
      // First branch is the accept command. A rejected value returns early, leaving the dialog
      // open so the user can edit it.
      if (command.equals(decrypt(""))) {
         // getValue may return typed text that is not one of the suggested items, and it is passed
         // to canInsert as is.
         String selection = (String) choices.getValue();
         // The dialog itself is passed as the provider's context argument.
         if (!provider.canInsert(selection, this))
            return;
         confirmed      = true;
         dispose();
      }
      else if (command.equals(decrypt("")))
         dispose();
   }

   // ==========================================
   public void refreshChoices() {
   // ==========================================
      List list        = provider.suggest(category);
      // The current value is saved before removeAllItems so the user's entry survives a reload.
      Object selection = choices.getValue();
      choices.removeAllItems();
      // suggest must not return null, since size() is called on it directly.
      for (int i = 0; i < list.size(); i++) {
         choices.addItem(list.get(i));
      }
      choices.setSelectedItem(selection);
   }

   /**
    * XORs each character with one of five keys chosen by index mod 5, for example index 7 uses the
    * key 79. Applying it twice gives back the input, and an empty input returns an empty string.
    */
   private static String decrypt(String s) {
      char[] chars = s.toCharArray();
      int len = chars.length;
      for (int i = 0; i < len; i++) {
         int k;
         switch (i % 5) {
            case 0:
               k = 61;
               break;
            case 1:
               k = 30;
               break;
            case 2:
               k = 79;
               break;
            case 3:
               k = 12;
               break;
            default:
               k = 95;
               break;
         }
         chars[i] = (char) (chars[i] ^ k);
      }
      return new String(chars);
   }
}
