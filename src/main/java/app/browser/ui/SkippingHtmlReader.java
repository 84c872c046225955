/*
 * Document reader that suppresses text inside SCRIPT and NOFRAMES elements. A shared SkipTagAction
 * raises a depth counter at each such start tag and lowers it at the matching end. Both addContent
 * overloads drop text while the counter is above zero. Nested tags are counted, so text resumes
 * only after the outermost one closes.
 */
package app.browser.ui;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SkippingHtmlReader extends HTMLDocument.HTMLReader {
   private int skipDepth;
   private SkipTagAction skipAction;
   private final ScaledHtmlDocument document;

   public SkippingHtmlReader(ScaledHtmlDocument doc, int offset) {
      doc.super(offset);
      this.document = doc;
      this.skipDepth = 0;
      this.skipAction = new SkipTagAction(this);
      // Registering replaces the default actions for these tags, so their start and end no longer
      // reach the standard handling.
      this.registerTag(HTML.Tag.SCRIPT, skipAction);
      this.registerTag(HTML.Tag.NOFRAMES, skipAction);
   }

   /**
    * Trace: <noframes>a<script>b</script>c</noframes>d moves the depth through 1, 2, 1 and 0, so
    * only d is added.
    */
   protected void addContent(char[] data, int offset, int length) {
      if(this.skipDepth == 0) {
         super.addContent(data, offset, length, true);
      }

   }

   protected void addContent(char[] data, int offset, int length, boolean add) {
      if(this.skipDepth == 0) {
         super.addContent(data, offset, length, add);
      }

   }

   /**
    * Returns the value before the change; the callers ignore it.
    */
   static int incrementSkipDepth(SkippingHtmlReader reader) {
      return reader.skipDepth++;
   }

   static int decrementSkipDepth(SkippingHtmlReader reader) {
      return reader.skipDepth--;
   }
}
