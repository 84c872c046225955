/*
 * Adds input controls to a FilterDialog of type 7 that picks files and directories: a
 * history-backed path editor, a three-entry mode combo, three checkboxes and an editable combo.
 * Callers read the controls through the getters, and getSelectedMode and getTypedIndex turn the
 * combo selections into ints. addNotify makes the dialog a key listener on the path editor's text
 * component so Enter fires the chooser's action. setDialogVisible(true) loads any clipboard text
 * into that editor and selects all of it.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class ExtendedFileDialog extends FilterDialog implements KeyListener
{
   /**
    * These values are stored as the index of the IndexedLabel entries in modeCombo, and
    * getSelectedMode returns the selected one.
    */
   public static final int      MODE_FILES              = 0;
   public static final int      MODE_DIRECTORIES        = 1;
   public static final int      MODE_BOTH               = 2;
   
   protected HistoryComboBox    pathEditor;
   protected JCheckBox          recursiveBox;
   protected JCheckBox          hiddenBox;
   protected JCheckBox          previewBox;
   protected JComboBox          manualCombo;
   protected JComboBox          modeCombo;
   
   public ExtendedFileDialog(Component parent)
   {
      // With no choices, title or combo label, FilterDialog builds no radio group; false skips its
      // category combo, true adds the type filters, and 4 is passed on as options.
      super(7, parent, null, null, null,
            false, true, 4);
            
      setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      
      // add controls to panel
      GBLPanel panel = getPanel();

      panel.addLabel(decodeString6(""), 34329);
      pathEditor = new HistoryComboBox(true);
      panel.add(new NoWidthPanel(pathEditor), 33819);
      

      panel.addLabel(decodeString6(""), 34329);
      modeCombo = new EditableAwareComboBox();
      modeCombo.addItem(new IndexedLabel(MODE_FILES,       decodeString6("")));
      modeCombo.addItem(new IndexedLabel(MODE_DIRECTORIES, decodeString6("")));
      modeCombo.addItem(new IndexedLabel(MODE_BOTH,        decodeString6("")));
      panel.add(modeCombo, 32793);
      recursiveBox = new JCheckBox(decodeString6(""), true);
      panel.add(recursiveBox, 33817);

      hiddenBox = new JCheckBox(decodeString6(""), false);
      panel.add(hiddenBox, 33817);
      previewBox = new JCheckBox(decodeString6(""), false);
      panel.add(previewBox, 32793);
      
      
      panel.addLabel(decodeString6(""), 33817);
      manualCombo = new EditableAwareComboBox();
      manualCombo.addItem(decodeString6(""));
      manualCombo.addItem(decodeString6(""));
      manualCombo.addItem(decodeString6(""));
      // The third entry starts selected, and because the combo is editable the user can also type
      // free text for getTypedIndex to parse.
      manualCombo.setSelectedIndex(2);
      manualCombo.setEditable(true);
      panel.add(manualCombo, 33819);
   } // end ctor ExtendedFileDialog()

   public String getEditorText()
   {
      return pathEditor.getEditorText();
   }

   public boolean isRecursiveSelected()
   {
      return recursiveBox.isSelected();
   }

   public boolean isHiddenSelected()
   {
      return hiddenBox.isSelected();
   }

   public boolean isPreviewSelected()
   {
      return previewBox.isSelected();
   }

   public int getSelectedMode()
   {
      IndexedLabel selectedItem = (IndexedLabel)modeCombo.getSelectedItem();
      return selectedItem.index;
   }

   // returns -1 if the entered text is not a number
   public int getTypedIndex()
   {
      String selectedText = (String)manualCombo.getSelectedItem();
      int tempIndex = -1;
      // For example "12" yields 12 while "abc" leaves -1; a null selection also ends as -1, since
      // parseInt throws NumberFormatException for null.
      try { tempIndex = Integer.parseInt(selectedText); } catch (NumberFormatException willNotHappen)  { }
      return tempIndex;
   }

   public void clearEditor()
   {
      pathEditor.commitEditorText();
   } // end clearEditor()

   // KeyListener interface
      
   public void keyPressed(KeyEvent e)
   {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
      {
         fireActionPerformed(decodeString6(""));
      }
   } // end keyPressed()
      
   public void keyReleased(KeyEvent e) { }
   public void keyTyped   (KeyEvent e) { }
      
   // JComponent interface       
   public void addNotify()
   {
      super.addNotify();
      // Runs on every addNotify, and addKeyListener does not skip duplicates, so each call
      // registers this dialog once more.
      pathEditor.getEditor().getEditorComponent().addKeyListener(this);
   } // end addNotify()

   // on showing, preselects clipboard text in the path editor
   public void setDialogVisible(boolean enable) 
   {
      super.setDialogVisible(enable);
      if (enable)
      {
         String clipText = ClipboardManager.getText();
         if (clipText != null)
            pathEditor.setSelectedItem(clipText);
         // Focus is requested on the editor's text component, and its text is then selected whole
         // so typing replaces it; the cast expects that component to be a JTextField.
         Dialogs2.isComponentFocused(pathEditor.getEditor().getEditorComponent());
         ((JTextField)pathEditor.getEditor().getEditorComponent()).selectAll();
      } // end if() enable
   } // end setDialogVisible()

// XOR-decodes an encoded string
private static String decodeString6(String sourceString)
{
   // Each character is XORed with one of five fixed values chosen by its index modulo 5, so
   // applying the method twice gives back the input.
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar =  78; break; case 1 : xorChar = 123; break; case 2 : xorChar = 109; break; case 3 : xorChar =  44; break;
         default : xorChar =  72;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString6()

} // end class ExtendedFileDialog
