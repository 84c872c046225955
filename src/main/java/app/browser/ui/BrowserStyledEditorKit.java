/*
 * Styled editor kit whose default documents are ScaledStyledDocument, so their fonts follow the
 * application's scale factor.
 */
package app.browser.ui;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

public class BrowserStyledEditorKit extends StyledEditorKit {
   public Document createDefaultDocument() {
      return new ScaledStyledDocument();
   }
}
