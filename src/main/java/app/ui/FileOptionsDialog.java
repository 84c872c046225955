/*
 * Builds a FileChooser for the given dialog type whose current filter matches the extension from
 * Project.getConfigName. Two option checkboxes are added only for type 2 when saveAsHtml is false,
 * and the two-argument constructor passes false for it. For types 1 and 2 the same extension also
 * becomes the filter name.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.JCheckBox;

public class FileOptionsDialog extends FileChooser
{
	private JCheckBox showHiddenBox;
        private JCheckBox showSystemBox;
	
	public FileOptionsDialog(int dialogType, Component parent)
	{
		this(dialogType, parent, false);
	}
	
	public FileOptionsDialog(int dialogType, Component parent, boolean saveAsHtml)
	{
		super(dialogType, parent, decodeString8(""), 0);
		
		// option boxes only for dialog type 2 unless saving as HTML
		if (dialogType == 2 && !saveAsHtml)
		{
			GBLPanel panel = getPanel();
			
			showHiddenBox = new JCheckBox(decodeString8(""));
			showHiddenBox.setToolTipText(decodeString8(""));
			showHiddenBox.setSelected(true);
			panel.add(showHiddenBox, 32793);
			
			showSystemBox = new JCheckBox(decodeString8(""));
			showSystemBox.setToolTipText(decodeString8(""));
			panel.add(showSystemBox, 32793);
		}
		
		// The extension is used both as the filter name and inside the filter's description.
		String defaultExt = Project.getConfigName(); 
		if (dialogType == 1 || dialogType == 2)
		{
			// Concatenating with an empty literal turns a null name into the text "null" rather
			// than passing null.
			setFilterName(""+defaultExt);
		} // end if()
     
		
		ExtensionFilter defaultFilter = new ExtensionFilter(defaultExt, decodeString8("")+defaultExt+"");
		addChoosableFileFilter(defaultFilter);
		// Added first and then set, so the extension filter is both in the list and initially
		// selected.
		setFileFilter(defaultFilter);
   } // end ctor FileOptionsDialog()
	
   public boolean isShowHiddenSelected()
   {  
	   // Both getters need the checkboxes to exist; for other types or HTML saving the fields stay
	   // null.
	   return showHiddenBox.isSelected();
   } // end isShowHiddenSelected()

   public boolean isShowSystemSelected()
   {
	   return showSystemBox.isSelected(); 
   } // end isShowSystemSelected()

// XOR-decodes an encoded string
private static String decodeString8(String sourceString)
{
   // XORs each character with one of five fixed values picked by its index modulo 5.
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar =   3; break; case 1 : xorChar =  52; break; case 2 : xorChar =   1; break; case 3 : xorChar = 102; break;
         default : xorChar =  61;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString8()

} // end class FileOptionsDialog
