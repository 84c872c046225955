/*
 * When run, calls refresh on the side bar that MainFrame.getSideBar returns for the stored frame.
 */
package app.ui;

class RefreshRunnable implements Runnable {
   private final MainFrame chooser;

   RefreshRunnable(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void run() {
      MainFrame.getSideBar(this.chooser).refresh();
   }
}
