package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class ItemDialog extends CenteredDialog implements ActionListener {

  private JTextField nameField;
  private JTextField valueField;
  private CommandArgument item;
  private int row;
  private boolean pending;
  private boolean fileMode;

  private final MultiLineListPanel owner;

  public ItemDialog(MultiLineListPanel owner, Dialog parent) {
    super(parent, true);
    this.owner = owner;
    if (MultiLineListPanel.hasHeader(owner)) {
      setTitle(decrypt(""));
    }
    else {
      setTitle(decrypt(""));
    }

    GBLPanel panel = new GBLPanel();
    getContentPane().add(panel);
    panel.addLabel(
        (MultiLineListPanel.hasHeader(owner) ? decrypt("")
            : decrypt("")),
           16896);
    nameField = new JTextField(30);
    panel.add(nameField, 522);
    panel.addButton(decrypt(""), 641, this);
    if (MultiLineListPanel.hasHeader(owner)) {
      panel.addLabel(decrypt(""),
          16896);
      valueField = new JTextField(30);
      panel.add(valueField, 522);
      panel.addButton(decrypt(""),
          641, this).setActionCommand(decrypt(""));
    }
    panel.addButtonPanel(decrypt(""),
                            decrypt(""),
                            515, this);
    panel.finish();
  }

  public void setItem(CommandArgument item_, int row_) {
    item = item_;
    row = row_;
    if(item == null) {
      if (MultiLineListPanel.hasHeader(owner)) {
        setTitle(decrypt(""));
      }
      else {
        setTitle(decrypt(""));
      }
      nameField.setText("");
      if(valueField != null) {
        valueField.setText("");
      }
    }
    else {
      if (MultiLineListPanel.hasHeader(owner)) {
        setTitle(decrypt(""));
      }
      else {
        setTitle(decrypt(""));
      }
      nameField.setText(item.getTitle());
      if(valueField != null) {
        valueField.setText(item.getPath());
      }
    }
    pack();
  }

  public void actionPerformed(ActionEvent event) {
    String action = event.getActionCommand();
    if (action.equals(decrypt(""))) {
      String arg = nameField.getText();
      if (MultiLineListPanel.hasHeader(owner)) {
        arg += "" + valueField.getText();
      }
      if(item == null) {
        MultiLineListPanel.getModel(owner).addItem(
                             new CommandArgument(owner, arg));
      }
      else {
        CommandArgument.setText(item, arg);
        MultiLineListPanel.getModel(owner).fireTableRowsUpdated(row,
            row);
      }
      setVisible(false);
    }
    else if (action.equals(decrypt(""))) {
      setVisible(false);
    }
    else if (action.startsWith(decrypt(""))) {
      boolean dir = action.equals(decrypt(""));
      boolean fresh = MultiLineListPanel.getLastEntry(owner) == null;
      if(fresh) {
        MultiLineListPanel.setLastEntry(owner, new FileChooser(6,
                               this, "", 0, null));
        MultiLineListPanel.getLastEntry(owner).getDialog().setModal(true);
        Dialogs2.ensureVisibleAndFront(MultiLineListPanel.getLastEntry(owner).getDialog(),
            true);
        MultiLineListPanel.getLastEntry(owner).setCurrentDirectory(
                            MainFrame.getCurrentFile2());
        MultiLineListPanel.getLastEntry(owner).addActionListener(
            new PathFieldListener(this));
      }
      if (MultiLineListPanel.hasHeader(owner)) {
        MultiLineListPanel.getLastEntry(owner).setDialogTitle(
                     dir ? decrypt("") : decrypt(""));
      }
      else {
        MultiLineListPanel.getLastEntry(owner).setDialogTitle(decrypt(""));
      }
      if (MultiLineListPanel.hasHeader(owner)) {
        MultiLineListPanel.getLastEntry(owner).setFileSelectionMode(dir ? 1
            : 2);
      }
      else {
        MultiLineListPanel.getLastEntry(owner).setFileSelectionMode(1);
      }
      // filters only need rebuilding when the chooser is new or the selection kind changed
      if (fileMode != dir || fresh) {
        MultiLineListPanel.getLastEntry(owner).resetChoosableFileFilters();
        if (!dir) {
          MultiLineListPanel.getLastEntry(owner).addChoosableFileFilter(
                      Settings.getFilterHolder());
          MultiLineListPanel.getLastEntry(owner).setFileFilter(Settings.getFilterHolder());
        }
      }
      fileMode = dir;

      MultiLineListPanel.getLastEntry(owner).setDialogVisible(true);
    }
  }

  static MultiLineListPanel getOwner(ItemDialog aItemDialog) {
    return aItemDialog.owner;
  }

  static boolean isFileMode(ItemDialog aItemDialog) {
    return aItemDialog.fileMode;
  }

  static JTextField getNameField(ItemDialog aItemDialog) {
    return aItemDialog.nameField;
  }

  static JTextField getValueField(ItemDialog aItemDialog) {
    return aItemDialog.valueField;
  }

  // Decodes an obfuscated string literal with a repeating five-character XOR key.
  private static String decrypt(final String input) {
    final char[] chars = input.toCharArray();
    final int len = chars.length;
    for (int n = 0; n < len; n++) {
      chars[n] ^= "\u0012m\u0007X\u0011".charAt(n % 5);
    }
    return new String(chars);
  }
}
