/*
 * Mirrors link hovering into the UI: entering a link shows its URL in the owner's status area and
 * stores it as the pane's current URL, and leaving clears both. Activated events are not handled
 * here.
 */
package app.browser.ui;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HoverListener2 implements HyperlinkListener {
   private final HelpFrame owner;

   public void hyperlinkUpdate(HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
         URL url = event.getURL();
         owner.showUrlStatus(url);
         // editorOf can yield null, in which case only the status text changes.
         HelpPane editorPane = HelpFrame.editorOf(event);
         if (editorPane != null) {
            HelpPane.setCurrentUrl(editorPane, url);
         }
      } else if (event.getEventType() == HyperlinkEvent.EventType.EXITED) {
         owner.clearStatus();
         HelpPane editorPane = HelpFrame.editorOf(event);
         if (editorPane != null) {
            HelpPane.setCurrentUrl(editorPane, null);
         }
      }
   }

   HoverListener2(HelpFrame frame) {
      this.owner = frame;
   }
}
