/*
 * Collects a target folder, a file name and an add-extension flag, then passes them to the
 * Project's createDirectory. The three values round-trip as one tab-joined string. getValue
 * escapes and joins them, and loadValue splits, unescapes and routes each item by its leading
 * letter. updateFileName derives a default path from the Project's current file and is the
 * fallback whenever the loaded path is missing or blank. Cancel only hides the dialog, so its
 * fields survive until it is shown again.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class SaveFileDialog extends CenteredDialog implements
    ActionListener {
  private FileChooserPanel2 pathPicker;
  private JTextField nameField;
  private JCheckBox extensionBox;
  private Project saver;
  private Toggleable options;

  public SaveFileDialog(JFrame frame, File file, Project saver, Toggleable options) {
    super(frame);
    this.saver = saver;
    this.options = options;
    // The picker is seeded with the folder part of file, not the file itself.
    File directory = Dialogs2.getDirectoryOf(file);
    GBLPanel topPanel = new GBLPanel();
    topPanel.addLabel(decode(""), 1563);
    pathPicker = new FileChooserPanel2(decode(""), JFileChooser.DIRECTORIES_ONLY, true);
    topPanel.add(pathPicker, 2102);
    pathPicker.setFile(directory);
    JButton button = new JButton(decode(""));
    button.setToolTipText(decode(""));
    topPanel.add(button, 9);
    button.addActionListener(this);
    extensionBox = new JCheckBox(decode(""), true);
    topPanel.add(extensionBox, 32785);
    topPanel.addLabel(decode(""), 1563);
    nameField = new JTextField();
    topPanel.add(nameField, 2103);
    topPanel.addSpacer(97);
    getContentPane().add(topPanel);
    topPanel.addButtonPanel(decode(""), decode(""), 515, this);
    topPanel.finish();
    pack();
  }

  public String getValue() {
    String[] items = new String[3];
    // Each value is escaped before the tab join, and loadValue unescapes it after splitting.
    items[0] = "" + Dialogs2.escapeString(pathPicker.getFormattedPath());
    items[1] = "" + Dialogs2.escapeString(nameField.getText());
    items[2] = "" + (extensionBox.isSelected() ? "" : "");
    return Dialogs2.joinTabs(items);
  }

  private void updateFileName() {
    // get default file name
    String oldName = saver.getFile().getName();
    String newName;
    // A name ending in the suffix loses its last four characters before the replacement is
    // appended; any other name just has the replacement appended.
    if (oldName.endsWith(decode(""))) {
      newName =
          oldName.substring(0, oldName.length()
              - 4)
              + decode("");
    } else {
      newName = oldName + decode("");
    }
    // The derived name goes in as picker text prefixed by the platform separator, not as a File.
    pathPicker.setText("" + File.separatorChar
        + newName);
  }

  public void loadValue(String str) {
    // Sets defaults first and clears the name, so a null record still leaves a usable state.
    updateFileName();
    nameField.setText("");
    if (str == null) {
      return;
    }
    String[] items = Dialogs2.splitTabsRange(str, 0, str.length());
    for (int i = 0; i < items.length; ++i) {
      String itemStr = items[i];
      // Items under two characters carry no payload and are skipped, which also makes
      // extra.charAt(0) below safe to call.
      if (itemStr.length() < 2) {
        continue;
      }
      // 'a' holds the folder, 'b' the name and 'c' the extension flag. Any other letter falls into
      // the empty default case.
      char command = itemStr.charAt(0);
      String extra = itemStr.substring(1);
      switch (command) {
        default: {
          break;
        }
        case 'a':
        case 'b': {
          extra = Dialogs2.unescapeRange(
              extra, 0, extra.length());
          if (command == 'a') {
            pathPicker.setPathFromText(extra);
            // A loaded folder that does not exist is replaced by the default path.
            if (!pathPicker.getPathObject().exists()) {
              updateFileName();
            }
          } else if (command == 'b') {
            nameField.setText(extra);
          }
          break;
        }
        case 'c': {
          // Any first character other than '0' checks the box.
          extensionBox.setSelected(extra.charAt(0) != '0');
          break;
        }
      }
    }
    String fileStr = pathPicker.getText();
    // As a last fallback, picker text that is still blank after all items are applied gets the
    // default path.
    if (fileStr == null || fileStr.trim().length() == 0) {
      updateFileName();
    }
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(decode(""))) {
      // Hides rather than disposes, so the dialog can be shown again with its fields intact.
      setVisible(false);
    } else if (command.equals(decode(""))) {
      save();
    } else if (command.equals(decode(""))) {
      updateFileName();
    }
  }

  public void setVisible(boolean visible) {
    if (visible) {
      // Packs only when the dialog is not already showing, and recentres it on the owner every
      // time it is shown.
      if (!isVisible()) {
        pack();
      }
      setLocationRelativeTo(getOwner());
    }
    super.setVisible(visible);
  }

  public void setFile(File directory) {
    // Any file passed in is reduced to its folder first.
    directory = Dialogs2.getDirectoryOf(directory);
    pathPicker.setFile(directory);
  }

  private void save() {
    String name = nameField.getText();
    // The suffix is appended to the typed name only when the box is checked.
    if (extensionBox.isSelected()) {
      name += decode("");
    }
    File file = pathPicker.getFile();
    // With no File from the picker, the raw text must be non-blank and absolute before it is used.
    // Otherwise a message is shown and nothing is created.
    if (file == null) {
      String str = pathPicker.getText();
      if (str == null || str.trim().equals("")) {
        Dialogs2.showMessageIn(this,
            decode(""));
        return;
      }
      file = new File(str);
      if (!file.isAbsolute()) {
        Dialogs2.showMessageIn(this, decode(""));
        return;
      }
      saver.createDirectory(file, name, this, options);
    } else {
      String str = pathPicker.getText();
      if (str == null || str.trim().equals("")) {
        Dialogs2.showMessageIn(this,
            decode(""));
        return;
      }
      // Both branches pass this dialog and the Toggleable options to the Project along with the
      // name.
      saver.createDirectory(
          pathPicker.getPathObject(), name, this, options);
    }
  }

  public File getFile() {
    return pathPicker.getPathObject();
  }

  // XOR-decodes an obfuscated string literal.
  private static String decode(String str) {
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 47;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 51;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
