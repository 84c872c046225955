/*
 * Handles actions from the UrlDialog's file chooser. For one specific command, it turns the chosen
 * file into a URL, writes the URL into the dialog's URL combo editor and hides the file dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class OpenFileActionListener implements ActionListener {
  private final UrlDialog owner;
  
  OpenFileActionListener(UrlDialog owner) {
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event) {
    // Any other command, or no selected file, leaves both dialogs untouched.
    if (event.getActionCommand().equals(decode(""))) {
      File selectedFile = UrlDialog.getFileDialog(this.owner).getSelectedFile();
      if (selectedFile != null) {
        URL url = null;
        try {
          // If building the URL fails, the error message is shown over the file dialog and that
          // dialog stays open.
          url = selectedFile.toURL();
        } catch (MalformedURLException e) {
          Dialogs2.showMessageIn(UrlDialog.getFileDialog(this.owner), decode("") + e.getMessage());
          return;
        } 
        // The combo text changes and the file dialog closes only after a URL has been built.
        UrlDialog.getUrlCombo(this.owner).setEditorText(url.toString());
        UrlDialog.getFileDialog(this.owner).setDialogVisible(false);
      } 
    } 
  }
  
  // Reverses the XOR obfuscation of embedded strings
  private static String decode(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    for (int i = 0, j = arrayOfChar.length; i < j; ) {
      int k = i;
      char c = arrayOfChar[k];
      switch (i % 5) {
        case 0:
          arrayOfChar[k] = (char)(c ^ 0x2C);
          break;
        case 1:
          arrayOfChar[k] = (char)(c ^ 0x55);
          break;
        case 2:
          arrayOfChar[k] = (char)(c ^ 0x2);
          break;
        case 3:
          arrayOfChar[k] = (char)(c ^ 0x48);
          break;
        default:
          arrayOfChar[k] = (char)(c ^ 0x54);
          break;
      } 
      i++;
    } 
    return new String(arrayOfChar);
  }
}
