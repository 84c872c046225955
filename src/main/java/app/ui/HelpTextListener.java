/*
 * Copies the text of the button that fired the event into UpdateChecker.setStatus; the cast throws
 * ClassCastException if the source is not an AbstractButton.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class HelpTextListener implements ActionListener {
   private final MainFrame chooser;

   HelpTextListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      AbstractButton source = (AbstractButton)event.getSource();
      UpdateChecker.setStatus(source.getText());
   }
}
