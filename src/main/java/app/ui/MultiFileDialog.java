/*
 * Gathers files from several selected files and directories and hands the matches to a
 * FileBatchProcessor. The dialog is its own ActionListener: for one fixed action command it reads
 * the selected roots and walks them through collectFiles and collectFile. That walk keeps files
 * whose names end in a fixed suffix and passes the list to showResults, which asks
 * ProcessRunner.confirmRun before starting the task. The recursive checkbox controls descent into
 * subdirectories.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

public class MultiFileDialog extends FilterDialog implements ActionListener
{
   private JCheckBox recursiveBox;
   private JCheckBox hiddenBox;
   
   public MultiFileDialog(Component parent)
   {
      // Type 7 with no radio group or category combo; true adds the type filters and 0 is the
      // options value.
      super(7, parent, null, null, null, false, true, 0);
  
      setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      setApproveButtonLabel(decodeString7(""));
      setMultiSelectionEnabled(true);
      GBLPanel panel = getPanel();
      
      recursiveBox = new JCheckBox(decodeString7(""), true);
      panel.add(recursiveBox, 33817);

      hiddenBox = new JCheckBox(decodeString7(""), true);
      
      panel.add(hiddenBox, 33817);
      initFilterField();

      getDialog().setTitle(decodeString7(""));
      setApproveButtonText(decodeString7(""));
      setApproveButtonMnemonic('C');
      setApproveButtonToolTipText(decodeString7(""));
      // Preselects the filter for type 3 through FilterDialog.setFilterByIndex.
      setFilterByIndex(3);
      addActionListener(this);
   } // end ctor MultiFileDialog()

   private void showResults(List files)
   {
      // If confirmRun returns false, no task is created.
      if (!ProcessRunner.confirmRun(this, null, decodeString7("")))
      {
	      return;
      }
      FileBatchProcessor task = new FileBatchProcessor(this, null);
      task.files = files;
      task.onStateChanged(false, 0, false);
   } // end showResults()

   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand().equals(decodeString7("")))
      {
         // The wait cursor covers both the walk and the confirmation inside showResults.
         MainFrame.pushWaitCursor();
         File[] rootFiles = getSelectedFiles();
         ArrayList matches = new ArrayList();
         collectFiles(matches, rootFiles, recursiveBox.isSelected());
         showResults(matches);
         MainFrame.popWaitCursor();
      }
   } // end actionPerformed()

   private void collectFiles(final List matches, final File[] rootFiles, final boolean recursive) 
   {
      // directories already visited, to avoid traversing one twice
      HashMap visited = new HashMap();
      for (int i=0;i<rootFiles.length;++i)
      {
         collectFile(visited,matches,rootFiles[i],recursive);
      } // end for()
   } // end collectFiles()
 
   private void collectFile(final Map visited, final List matches, final File enumFile, final boolean recursive) 
   {
      // Non-directories, including a plain file picked as a root, are kept only when their name
      // ends with the fixed suffix.
      if (!enumFile.isDirectory())
      {
         if (enumFile.getName().endsWith(decodeString7("")))
   	      {
            matches.add(enumFile);
         }
        return;
      } // end if()
      // isDirectory
      if (recursive)
      {
         // Only recursive walks record directories. With /a and /a/b both selected, /a/b is walked
         // once, because whichever visit comes second finds its key present and returns.
         if (visited.containsKey(enumFile)) 
         {
      	   return;
         } 
         visited.put(enumFile,"");
      } 
      File[] rootFiles = enumFile.listFiles();
      // listFiles gives null for a directory that cannot be listed, which then contributes
      // nothing.
      if (rootFiles == null)
      {
         return;
      } // end if() unreadable directory
      for (int i=0,n=rootFiles.length;i<n;++i)
      {
         // Without recursion subdirectories are skipped, so only the roots' direct files are
         // checked.
         if (!rootFiles[i].isDirectory() || recursive)
        {
            collectFile(visited,matches,rootFiles[i],recursive);
        } // end if() recursive
      } // end for() file at current level
   } // end collectFile()
   
   // static accessor for the hidden box
   static JCheckBox getHiddenBox(MultiFileDialog multiFileDialog)
   {
      return multiFileDialog.hiddenBox;
   } // end getHiddenBox()

// XOR-decodes an encoded string
private static String decodeString7(String sourceString)
{
   // XORs each character with one of five fixed values chosen by its index modulo 5.
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar =  16; break; case 1 : xorChar =  46; break; case 2 : xorChar =  89; break; case 3 : xorChar =  20; break;
         default : xorChar =   3;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString7()

} // end class MultiFileDialog
