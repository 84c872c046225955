/*
 * Loads ordinary activated hyperlinks into the owning frame's HTML pane as new history entries;
 * frame-targeted events and hover events are left alone.
 */
package app.browser.ui;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class PageLinkListener implements HyperlinkListener {
   private final HelpFrame owner;

   PageLinkListener(HelpFrame frame) {
      this.owner = frame;
   }

   public void hyperlinkUpdate(HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && !(event instanceof HTMLFrameHyperlinkEvent)) {
         URL url = event.getURL();
         // Uses the same loadEntryOf flags as the non-frame branch of FrameLinkListener.
         HelpPane.loadEntryOf(owner.htmlPane, url, null, true, false, false, -1);
      }

   }
}
