/*
 * Runnable that asks the owning frame to copy its current selection.
 */
package app.browser.ui;

class UpdateStateTask implements Runnable {
   private final HelpFrame owner;

   UpdateStateTask(HelpFrame frame) {
      this.owner = frame;
   }

   public void run() {
      owner.copySelection();
   }
}
