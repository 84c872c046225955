package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class FilterDialog extends FileChooser
{
   private ButtonGroup radioGroup;
   private JComboBox categoryCombo;
   
   public FilterDialog(int dialogType, Component parent, String[] choices, String title, String combo, boolean threeColumns)
   {
      this(dialogType, parent, choices, title, combo, threeColumns, true, 0);
   } // end ctor FilterDialog()
   
   public FilterDialog(int dialogType, Component parent, String[] choices, String title, String combo, boolean threeColumns, boolean addFilters, int options)
   {
      super(dialogType, parent, decodeString3(""), options);
      GBLPanel panel = getPanel();

      if (choices != null)
      {
         panel.addLabel(combo, 33817);
         radioGroup = new ButtonGroup();
         for(int i = 0; i < choices.length; ++i)
         {
            AbstractButton radioButton = new JRadioButton(choices[i],
               choices[i].equals(title));
            radioButton.setMargin(buttonMargin);
            radioButton.setActionCommand(choices[i]);
            radioGroup.add(radioButton);
            panel.add(radioButton, 0x8019 | (i + 1 >= choices.length && threeColumns ? 0 : 1024));
         } 
      } // end if()
      if (threeColumns)
      {
         panel.addLabel(decodeString3(""), 33817);
         categoryCombo = new EditableAwareComboBox();
         panel.add(categoryCombo, 33817);
         categoryCombo.addItem(decodeString3(""));
         for (int i = 0, n = FileTypeRegistry.typeCount(); i < n; ++i)
         {
            categoryCombo.addItem(FileTypeRegistry.typeName(i));
         } // end for()
      } // end if()
      if (addFilters)
      {
         addFilter(FileFilters.forType(-2));
         for (int i=0, n=FileTypeRegistry.typeCount();i<n;++i)
         {
            // type 6 gets no filter
            if (i != 6)
            {
               addFilter(FileFilters.forType(i));
            }
         } // end for
      } // end if()
      setFileFilter(getAcceptAllFileFilter());
   } // end ctor FilterDialog()

   // selects the filter of the given type, or the accept-all filter for negative indexes and type 6
   public void setFilterByIndex(int typeIndex)
   {
      if (typeIndex >= 0 && typeIndex != 6)
      {
         setFileFilter(FileFilters.forType(typeIndex));
      }
      else
      {
         setFileFilter(getAcceptAllFileFilter());
      }
   } // end setFilterByIndex()
   
   // returns -1 when there is no category combo
   public int getSelectedCategoryIndex()
   {
      if (categoryCombo == null)
      {
         return -1;
      }
      return categoryCombo.getSelectedIndex() - 1;
   } // end getSelectedCategoryIndex()
   
   // a chooser without a parent window stands alone, and stays open after a file is opened from it
   public boolean isKeepOpen()
   {
      return isParentless(this);
   } // end isKeepOpen()

   public String getSelectedCommand()
   {
      return radioGroup.getSelection().getActionCommand();
   } // end getSelectedCommand()

   public void selectRadio(String choice)
   {
      Dialogs2.selectButtonByText(radioGroup, choice);
   } // end selectRadio()   

   public void setRadioEnabled(boolean isEnabled)
   {
      Dialogs2.setGroupEnabled(radioGroup, isEnabled);
   } // end setRadioEnabled()
   
// XOR-decodes an encoded string
private static String decodeString3(String sourceString)
{
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar = 127; break; case 1 : xorChar =  43; break; case 2 : xorChar =  38; break; case 3 : xorChar =  69; break;
         default : xorChar =  7;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString3()

} // end class FilterDialog
