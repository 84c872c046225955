/*
 * Caret that keeps the selection highlight shown whatever visibility is requested, for example
 * when the text component loses focus.
 */
package app.browser.ui;

import javax.swing.plaf.basic.BasicTextUI;

class VisibleCaret extends BasicTextUI.BasicCaret {
   private final HelpFrame frame;

   VisibleCaret(HelpFrame frame) {
      this.frame = frame;
   }

   public void setSelectionVisible(boolean flag) {
      super.setSelectionVisible(true);
   }
}
