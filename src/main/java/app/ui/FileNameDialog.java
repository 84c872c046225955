package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FileNameDialog extends FileChooser
{
   private JTextField pathField2;
   private JCheckBox firstOptionBox;
   private JCheckBox secondOptionBox;
   private JCheckBox thirdOptionBox;
   
   public void resetDirectory(File dir)
   {
      setCurrentDirectory(dir);
      pathField2.setText("");
      firstOptionBox.setSelected(true);
   }
   
   public FileNameDialog(Component parent)
   {
      super(6, parent, decodeString2(""), 0);
      setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      setDialogTitle(decodeString2(""));
      setApproveButtonText(decodeString2(""));
      setApproveButtonMnemonic('r');
      setApproveButtonToolTipText(decodeString2(""));
      
      // add components in custom panel
      GBLPanel panel = getPanel();
      
      panel.addLabel(decodeString2(""), 34305);
      pathField2 = new JTextField();
      panel.add(pathField2, 33819);
      
      firstOptionBox = new JCheckBox(decodeString2(""));
      firstOptionBox.setToolTipText(decodeString2(""));
      firstOptionBox.setSelected(true);
      panel.add(firstOptionBox, 32793);
      firstOptionBox.addActionListener(new DialogActionListener(this));
      
      secondOptionBox = new JCheckBox(decodeString2(""));
      secondOptionBox.setToolTipText(decodeString2(""));
      secondOptionBox.setSelected(true);
      panel.add(secondOptionBox, 32793);
      
      thirdOptionBox = new JCheckBox(decodeString2(""));
      thirdOptionBox.setToolTipText(decodeString2(""));
      panel.add(thirdOptionBox, 32793);
   } // end ctor FileNameDialog()

   /**
    * Returns content of the path field.
    */
   public String getPathText()
   {
      return pathField2.getText();
   }

   /**
    * Returns state of first option box.
    */
   public boolean isFirstOptionSelected()
   {
      return firstOptionBox.isSelected();
   }

   /**
    * Returns state of second option box.
    */
   public boolean isSecondOptionSelected()
   {
      return secondOptionBox.isSelected();
   }

   /**
    * Returns state of third option box.
    */
   public boolean isThirdOptionSelected()
   {
      return thirdOptionBox.isSelected();
   }

   // static accessor for the first option box
   static JCheckBox getFirstOptionBox(final FileNameDialog dialog)
   {
      return dialog.firstOptionBox;
   } // end getFirstOptionBox()

   // static accessor for the second option box
   static JCheckBox getSecondOptionBox(final FileNameDialog dialog)
   {
      return dialog.secondOptionBox;
   } // end getSecondOptionBox()

// XOR-decodes an encoded string
private static String decodeString2(String sourceString)
{
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar = 117; break; case 1 : xorChar = 124; break; case 2 : xorChar = 97; break; case 3 : xorChar = 86; break;
         default : xorChar =  7;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString2()

} // end class FileNameDialog
