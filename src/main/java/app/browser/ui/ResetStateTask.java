/*
 * Runnable that asks the owning frame to select all its text.
 */
package app.browser.ui;

class ResetStateTask implements Runnable {
   private final HelpFrame owner;

   ResetStateTask(HelpFrame frame) {
      this.owner = frame;
   }

   public void run() {
      owner.selectAllText();
   }
}
