/*
 * Routes context-menu commands over a pending selection. handleCommand yields a menu or null, and
 * the menu's pending value, an Object array, is dispatched by comparing the action command against
 * six literals in turn. The first three call refreshSelection with different pairs of boolean
 * flags; the fourth calls refreshWithProject, the fifth handleObjects and the sixth reviseObjects.
 * A command matching none of them does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DispatchCommandListener implements ActionListener {
   private final MainFrame chooser;

   DispatchCommandListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      ContextMenu menu = MainFrame.handleCommand(this.chooser, event);
      if (menu != null) {
         Object[] items = (Object[])menu.pending;
         // A null pending array skips all dispatch, just as a null menu does.
         if (items != null) {
            String command = event.getActionCommand();
            if (command.equals(decode(""))) {
               MainFrame.refreshSelection(this.chooser, false, false, items);
            } else if (command.equals(decode(""))) {
               MainFrame.refreshSelection(this.chooser, false, true, items);
            } else if (command.equals(decode(""))) {
               MainFrame.refreshSelection(this.chooser, true, true, items);
            } else if (command.equals(decode(""))) {
               // The target project comes from a TargetMenuItem source; any other source passes
               // null as the project.
               if (event.getSource() instanceof TargetMenuItem) {
                  Project target = ((TargetMenuItem)event.getSource()).target;
                  MainFrame.refreshWithProject(this.chooser, true, items, target);
               } else {
                  MainFrame.refreshWithProject(this.chooser, true, items, null);
               }
            } else if (command.equals(decode(""))) {
               MainFrame.handleObjects(this.chooser, items);
            } else if (command.equals(decode(""))) {
               MainFrame.reviseObjects(this.chooser, items);
            }
         }
      }
   }

    // Restores a string literal with a repeating five-character XOR key.
    private static String decode(String text) {
      char[] chars = text.toCharArray();
      int i = 0;

      for (int length = chars.length; i < length; chars[i] ^= switch (i % 5) {
         case 0 -> 'r';
         case 1 -> 'v';
         case 2 -> 'z';
         case 3 -> '8';
         default -> 'f';
      }, i++) {

      }

      return new String(chars);
   }
}
