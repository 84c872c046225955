/*
 * Asks the user for a whole number of zero or more in a small dialog and returns it, or -1 when
 * there is no accepted answer. askInteger picks a JFrame or JDialog owner from the component's
 * window, shows the dialog and reads result as soon as setVisible returns. actionPerformed parses
 * the text field. Unparsable or negative input shows a message and keeps the dialog open, while
 * accept and cancel both dispose it.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class IntegerInputDialog extends CenteredDialog implements
    ActionListener {
  private JTextField inputField;
  /**
   * -1 marks no answer and stays -1 when the window is closed, since DISPOSE_ON_CLOSE does not
   * touch it. Every path leaves either -1 or an accepted value of zero or more.
   */
  private int result = -1;

  public static int askInteger(Component component) {
    IntegerInputDialog dialog;
    Window window = Dialogs2.getOwningWindow(component);
    // The owner's concrete type chooses the constructor, because each super call takes either a
    // JFrame or a JDialog.
    if (window instanceof JFrame) {
      dialog = new IntegerInputDialog((JFrame) window);
    } else {
      dialog = new IntegerInputDialog((JDialog) window);
    }
    dialog.setLocationRelativeTo(component);
    dialog.setVisible(true);
    return dialog.result;
  }

  private IntegerInputDialog(JFrame owner) {
    super(owner, true);
    buildUi();
  }

  private IntegerInputDialog(JDialog owner) {
    super(owner, true);
    buildUi();
  }

  private void buildUi() {
    setTitle(decode(""));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    GBLPanel topPanel = new GBLPanel();
    getContentPane().add(topPanel);
    topPanel.addLabel(decode(""), 34305);
    inputField = new JTextField();
    topPanel.add(inputField, 3);
    topPanel.addButtonPanel(decode(""), decode(""), 515, this);
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(decode(""))) {
      String textValue = inputField.getText();
      try {
        // result is written before the sign check, so a negative parse has to be reset below. For
        // example, input -5 sets result to -5, and the branch that follows puts it back to -1.
        result = Integer.parseInt(textValue);
      } catch (NumberFormatException exception) {
        Dialogs2.showMessage(decode("") + textValue +
            decode(""));
        return;
      }
      if (result < 0) {
        Dialogs2.showMessage(decode(""));
        result = -1;
        return;
      }
      dispose();
    } else if (command.equals(decode(""))) {
      result = -1;
      dispose();
    }
  }

  // XOR-decodes an obfuscated string literal.
  private static String decode(String str) {
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 60;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 117;
          break;
      }
      // XOR with the same key restores the original character, so one routine works both ways. The
      // key repeats every five characters, so index 7 uses the key for 7 % 5 = 2.
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
