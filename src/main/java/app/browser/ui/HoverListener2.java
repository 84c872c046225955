package app.browser.ui;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HoverListener2 implements HyperlinkListener {
   private final HelpFrame owner;

   public void hyperlinkUpdate(HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
         URL url = event.getURL();
         HelpFrame.updateStatusUrl(owner, url);
         HelpPane editorPane = HelpFrame.editorFromEvent(event);
         if (editorPane != null) {
            HelpPane.setCurrentUrl(editorPane, url);
         }
      } else if (event.getEventType() == HyperlinkEvent.EventType.EXITED) {
         HelpFrame.clearStatusLabel(owner);
         HelpPane editorPane = HelpFrame.editorFromEvent(event);
         if (editorPane != null) {
            HelpPane.setCurrentUrl(editorPane, null);
         }
      }
   }

   HoverListener2(HelpFrame frame) {
      this.owner = frame;
   }
}
