/*
 * Styled document whose fonts are scaled by the application's font scale factor: a factor of
 * exactly 1.0 returns the superclass font as is, and otherwise the size is multiplied, so 10
 * points at 1.5 becomes 15.
 */
package app.browser.ui;

import app.ui.MainFrame;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

public class ScaledStyledDocument extends DefaultStyledDocument {
   public Font getFont(AttributeSet set) {
      Font font = super.getFont(set);
      float scaledSize = MainFrame.getInstance2().getScaledFontSize();
      if(scaledSize == 1.0F) {
         return font;
      } else {
         return font.deriveFont(font.getSize() * scaledSize);
      }
   }
}
