/*
 * Routes activated hyperlinks in an HTML help pane. A frame-targeted link is resolved to a frame
 * element, recorded in the viewer's history and then handed to the HTML document to replace that
 * frame's content, while an ordinary link loads as a new entry. Hover and exit events are ignored.
 * Static helpers on HelpPane supply the history, the navigation buttons and the owning frame.
 */
package app.browser.ui;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class FrameLinkListener implements HyperlinkListener {
   private final HelpPane viewer;

   FrameLinkListener(HelpPane pane) {
      this.viewer = pane;
   }

   public void hyperlinkUpdate(HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         if(event instanceof HTMLFrameHyperlinkEvent) {
            HTMLDocument doc = (HTMLDocument) ((JEditorPane) event.getSource()).getDocument();
            HTMLFrameHyperlinkEvent frameEvent = (HTMLFrameHyperlinkEvent) event;
            String target = frameEvent.getTarget();
            Element frameElement; // Target Frame
            // Two decoded target names are special: one targets the frame holding the link, the
            // other that frame's parent; any other name is looked up in the document.
            if(target.equals(decodeString(""))) {
               frameElement = frameEvent.getSourceElement();
            } else if(target.equals(decodeString(""))) {
               frameElement = frameEvent.getSourceElement().getParentElement();
            } else {
               frameElement = HelpFrame.findFrameElement(doc, frameEvent.getTarget());
            }

            // An unknown target name ends handling, so neither the history nor the document
            // changes.
            if (frameElement == null) {
               return;
            }

            AttributeSet frameAttrs = frameElement.getAttributes();
            // The frame's SRC is resolved against the document base; if that fails, baseUrl stays
            // null and is still recorded.
            Object srcObj = frameAttrs.copyAttributes().getAttribute(HTML.Attribute.SRC);
            URL baseUrl = null;

            try {
               baseUrl = new URL(doc.getBase(), (String)srcObj);
            } catch (MalformedURLException e) {
            }

            URL frameUrl = frameEvent.getURL();
            // Recorded before processHTMLFrameHyperlinkEvent swaps the frame content, so the entry
            // is captured ahead of the load.
            HelpPane.recordFrameEntryFor(this.viewer, frameElement, baseUrl, frameUrl);
            doc.processHTMLFrameHyperlinkEvent(frameEvent);
            // Buttons are refreshed only when the viewer has a back list.
            if(HelpPane.getBackEntries(this.viewer) != null) {
               HelpPane.updateNavButtonsOf(this.viewer);
            }

            // Clears search highlighting on the owner after any frame navigation.
            HelpPane.getOwner(this.viewer).highlightAll(false);
         } else {
            URL linkUrl = event.getURL();
            // Links whose URL could not be formed arrive with null here and are ignored.
            if(linkUrl == null) {
               return;
            }

            HelpPane.loadEntryOf(this.viewer, linkUrl, null, true, false, false, -1);
         }

      }
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      // XOR against five keys cycling by index modulo 5, using this class's own keys; a second
      // pass restores the input.
      char[] chars = encryptedString.toCharArray();
      for (int idx = 0; idx < chars.length; idx++) {
         chars[idx] = (char) (chars[idx] ^
                 ((idx % 5 == 0) ? 17 :
                 (idx % 5 == 1) ? 52 :
                 (idx % 5 == 2) ? 63 :
                 (idx % 5 == 3) ? 120 : 102));
      }
      return new String(chars);
   }
}
