/*
 * HTML document whose fonts follow the application's font scale and whose reader drops script and
 * noframes content. getFont wraps the superclass lookup with a fallback font and then scales it.
 * getReader sets the base URL from a document property before handing parsing to
 * SkippingHtmlReader.
 */
package app.browser.ui;

import app.ui.MainFrame;

import java.awt.Font;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class ScaledHtmlDocument extends HTMLDocument {
   public ScaledHtmlDocument(StyleSheet styles) {
      super(styles);
      // Tags the parser does not recognize are discarded instead of kept in the element tree.
      this.setPreservesUnknownTags(false);
   }

   public Font getFont(AttributeSet set) {
      Font font = null;

      try {
         font = super.getFont(set);
      } catch(NullPointerException e) {
         font = new Font(decodeString(""), 0, 12); // super.getFont can throw on incomplete attributes
      }

      // Example: a 12-point font with scale 1.25 becomes 15 points; a scale of exactly 1.0 returns
      // the font unchanged, without deriving a copy.
      float scaledSize = MainFrame.getInstance2().getScaledFontSize();
      if(scaledSize == 1.0F) {
         return font;
      } else {
         return font.deriveFont(font.getSize() * scaledSize);
      }
   }

   public HTMLEditorKit.ParserCallback getReader(int pos) {
      // The property key is decoded at run time; a value that is not a URL leaves the base as it
      // was.
      Object urlObj = this.getProperty(decodeString(""));
      if(urlObj instanceof URL) {
         this.setBase((URL)urlObj);
      }

      // A fresh reader on each call, starting at pos, so each insertion gets its own skip depth.
      return new SkippingHtmlReader(this, pos);
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      char[] chars = encryptedString.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^
                 ((i % 5 == 0) ? 48 :
                 (i % 5 == 1) ? 111 :
                 (i % 5 == 2) ? 27 :
                 (i % 5 == 3) ? 64 : 66));
      }
      return new String(chars);
   }
}
