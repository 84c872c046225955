/*
 * Sets up a FilterDialog of type 5 for picking several files and directories at once, with one
 * extra checkbox that starts unchecked and is read back through isSubdirectorySelected.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class MultiDirectoryDialog extends FilterDialog
{
   private JCheckBox subdirectoryBox;

   public MultiDirectoryDialog(Component parent)
   {
      // The six-argument FilterDialog constructor adds the type filters with options 0; null
      // choices and false leave out the radio group and category combo.
      super(5, parent, null, null, null, false);
      setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      setMultiSelectionEnabled(true);
      GBLPanel panel = getPanel();
      subdirectoryBox = new JCheckBox(decodeString4(""), false);
      panel.add(subdirectoryBox, 33817);
   } // end ctor MultiDirectoryDialog()
   
   public boolean isSubdirectorySelected()
   {
      return subdirectoryBox.isSelected();
   } // end isSubdirectorySelected()
   
// XOR-decodes an encoded string
private static String decodeString4(String sourceString)
{
   // XORs each character with one of five fixed values chosen by its index modulo 5.
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar =  40; break; case 1 : xorChar =  29; break; case 2 : xorChar =  58; break; case 3 : xorChar =  10; break;
         default : xorChar =  58;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString4()

} // end class MultiDirectoryDialog
