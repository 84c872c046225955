/*
 * Turns an anchor result into a page load: each onResult call builds a page-plus-fragment
 * reference, resolves it against the owning frame's base URL and loads it into the frame's HTML
 * pane with the event's terms.
 */
package app.browser.ui;

import java.net.MalformedURLException;
import java.net.URL;

class AnchorNavigationListener implements ResultListener {
   private final HelpFrame owner;

   AnchorNavigationListener(HelpFrame frame) {
      this.owner = frame;
   }

   public void onResult(AnchorEvent event) {
      try {
         // Example: page "a.html" and anchor "x" give "a.html#x", resolved relative to
         // owner.baseUrl; a reference that cannot form a URL is dropped by the empty catch, so
         // nothing loads.
         URL targetUrl = new URL(owner.baseUrl, (new StringBuffer()).append(event.getPage()).append("#").append(event.getAnchor()).toString());
         HelpPane.loadEntryOf(owner.htmlPane, targetUrl, event.getTerms(), true, false, true, -1);
      } catch (MalformedURLException e) {
      }
   }
}
