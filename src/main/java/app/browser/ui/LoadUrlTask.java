package app.browser.ui;

class LoadUrlTask implements Runnable {
   private final HelpFrame owner;

   LoadUrlTask(HelpFrame frame) {
      this.owner = frame;
   }

   public void run() {
      HelpPane.loadEntryOf(HelpFrame.getPage(owner), HelpFrame.getHomeUrl(owner), null, true, false, false, -1);
   }
}
