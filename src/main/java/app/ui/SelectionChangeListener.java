/*
 * When the frame's selected button is not the same object as the view group's current selection,
 * applies a lookup with the firing button's name and text under a wait cursor; otherwise the event
 * is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class SelectionChangeListener implements ActionListener {
   private final MainFrame chooser;

   SelectionChangeListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      AbstractButton source = (AbstractButton)event.getSource();
      if (MainFrame.getSelectedButton(this.chooser) != MainFrame.getViewGroup(this.chooser).getSelection()) {
         MainFrame.pushWaitCursor();
         MainFrame.applyLookup(this.chooser, source.getName(), source.getText());
         MainFrame.popWaitCursor();
      }
   }
}
