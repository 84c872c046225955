/*
 * Edits a URL with a history list and a checkbox flag, and sends both to the main frame when
 * accepted. The browse command lazily builds one folder chooser and reuses it on later clicks.
 * Accepting parses the text as a URL, trims trailing slashes, records the entry in history and
 * calls setDebugSettings. A parse failure shows the error and leaves the dialog open.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

public class UrlDialog extends CenteredDialog implements
    ActionListener {
  private JCheckBox checkBox;
  private HistoryComboBox urlCombo;
  private FileChooser fileDialog;

  public UrlDialog(Frame owner, String[] initialHistory, String loadedUrl, String[] initialHistory2) {
    super(owner);
    setTitle(decode(""));
    GBLPanel topPanel = new GBLPanel();
    getContentPane().add(topPanel);
    checkBox = new JCheckBox(decode(""));
    topPanel.add(checkBox, 32793);
    topPanel.addLabel(decode(""), 33817);
    // initialHistory goes to the combo constructor, initialHistory2 is then applied through
    // setHistory, and loadedUrl becomes the starting editor text.
    urlCombo = new HistoryComboBox(Integer.MAX_VALUE, 10, false, initialHistory);
    urlCombo.setHistory(initialHistory2);
    urlCombo.setEditorText(loadedUrl);
    topPanel.add(new PathEditorPanel(urlCombo), 290);
    topPanel.addButton(decode(""), 129, this);
    topPanel.addSpacer(97);
    topPanel.addButtonPanel(decode(""), decode(""), 515, this);
    topPanel.finish();
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(decode(""))) {
      // browse for URL/file location
      if (fileDialog == null) {
        fileDialog = new FileChooser(
            6,
            this, decode(""), 0, null);
        ExtensionListFilter filter = new ExtensionListFilter(
            decode(""));
        fileDialog.addChoosableFileFilter(filter);
        fileDialog.setFileFilter(filter);
        fileDialog.setDialogTitle(decode(""));
        fileDialog.getDialog().setModal(true);
        Dialogs2.setWindowTranslucent(fileDialog.getDialog(), true);
        fileDialog.setCurrentDirectory(MainFrame.getCurrentFile2());
        // Set after the filter is installed, so only folders can be chosen.
        fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileDialog.addActionListener(new OpenFileActionListener(this));
      }
      fileDialog.setDialogVisible(true);
    } else if (command.equals(decode(""))) {
      boolean permitNonZipMunging = checkBox.isSelected();
      String url = urlCombo.getEditorText();
      try {
        // Round-tripping through URL rejects malformed text and continues with the string toString
        // returns.
        url = new URL(url).toString();
        // strip trailing slashes
        int i = url.length() - 1;
        while (i > 1 && url.charAt(i) == '/') {
          --i;
        }
        if (i < url.length() - 1) {
          url = url.substring(0, i + 1);
        }
      } catch (MalformedURLException exception) {
            Dialogs2.showMessage(decode("") + exception.getMessage());
        return;
      }
      // Runs only after validation succeeds, so rejected text never enters the history. It records
      // the editor text as typed, not the trimmed url.
      urlCombo.commitEditorText();
      MainFrame.getInstance2().setDebugSettings(permitNonZipMunging, url);
      setVisible(false);
    } else if (command.equals(decode(""))) {
      setVisible(false);
    }
  }

  public void setValues(boolean permitNonZipMunging, String url) {
    checkBox.setSelected(permitNonZipMunging);
    urlCombo.setEditorText(url);
  }

  public String[] getUrlHistory() {
    return urlCombo.getHistory();
  }

  /**
   * These static package-level accessors expose the private chooser and combo to other classes in
   * app.ui.
   */
  static FileChooser getFileDialog(UrlDialog dialog) {
    return dialog.fileDialog;
  }

  static HistoryComboBox getUrlCombo(UrlDialog dialog) {
    return dialog.urlCombo;
  }

  // XOR-decodes an obfuscated string literal.
  private static String decode(String str) {
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 103;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 95;
          break;
        default:
          key = 77;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
