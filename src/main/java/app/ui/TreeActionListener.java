/*
 * Dispatches tree commands over the left selection's pending TreePath array. The action command is
 * matched against four literals in order, choosing handlePaths, selectPaths with false, or
 * updatePaths with true or with false. An unmatched command does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class TreeActionListener implements ActionListener {
   private final MainFrame chooser;

   TreeActionListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if (command.equals(decode(""))) {
         // pending is cast to TreePath[] only inside a matched branch, so unmatched commands never
         // touch it.
         MainFrame.handlePaths(this.chooser, (TreePath[])MainFrame.getLeftSelection(this.chooser).pending);
      } else if (command.equals(decode(""))) {
         MainFrame.selectPaths(this.chooser, (TreePath[])MainFrame.getLeftSelection(this.chooser).pending, false);
      } else if (command.equals(decode(""))) {
         // The two updatePaths branches differ only in the boolean they pass.
         MainFrame.updatePaths(this.chooser, (TreePath[])MainFrame.getLeftSelection(this.chooser).pending, true);
      } else if (command.equals(decode(""))) {
         MainFrame.updatePaths(this.chooser, (TreePath[])MainFrame.getLeftSelection(this.chooser).pending, false);
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> 'J';
         case 1 -> '%';
         case 2 -> '7';
         case 3 -> 'c';
         default -> '"';
      }, i++) {

      }

      return new String(chars);
   }
}
