/*
 * When run, calls requestFocus on the context menu that MainFrame.getContextMenu returns for the
 * stored frame.
 */
package app.ui;

class FocusRunnable implements Runnable {
   private final MainFrame chooser;

   FocusRunnable(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void run() {
      MainFrame.getContextMenu(this.chooser).requestFocus();
   }
}
