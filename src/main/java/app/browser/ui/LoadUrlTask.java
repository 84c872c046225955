/*
 * Runnable that loads the owning frame's home URL into its HTML pane as a new entry with no search
 * terms.
 */
package app.browser.ui;

class LoadUrlTask implements Runnable {
   private final HelpFrame owner;

   LoadUrlTask(HelpFrame frame) {
      this.owner = frame;
   }

   public void run() {
      HelpPane.loadEntryOf(owner.htmlPane, owner.homeUrl, null, true, false, false, -1);
   }
}
