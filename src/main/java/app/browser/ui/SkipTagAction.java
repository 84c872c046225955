/*
 * Tag action that hides a tag's contents by raising the reader's skip depth at the start tag and
 * lowering it at the end tag; SkippingHtmlReader registers it for the tags it drops.
 */
package app.browser.ui;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SkipTagAction extends HTMLDocument.HTMLReader.TagAction {
   private final SkippingHtmlReader reader;

   public SkipTagAction(SkippingHtmlReader reader) {
      // The qualified superclass call binds this action to the given reader instance, since
      // TagAction is an inner class of HTMLReader.
      reader.super();
      this.reader = reader;
   }

   public void start(HTML.Tag tag, MutableAttributeSet attrs) {
      SkippingHtmlReader.incrementSkipDepth(this.reader);
   }

   public void end(HTML.Tag tag) {
      SkippingHtmlReader.decrementSkipDepth(reader);
   }
}
