/*
 * HTML editor kit that builds each document as a ScaledHtmlDocument with its own style sheet and
 * the kit's parser when its reflective lookups succeed, and otherwise falls back to the standard
 * HTMLEditorKit document. The static initializer resolves classes by decoded names and looks up
 * two methods once per class load, and createDefaultDocument depends on those results. install and
 * deinstall track the single pane the kit is attached to.
 */
package app.browser.ui;

import java.lang.reflect.Method;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class BrowserEditorKit extends HTMLEditorKit {
   private JEditorPane pane;
   /**
    * Looked up once in the static block; null means the lookup failed and createDefaultDocument
    * must use the superclass document.
    */
   private static Method addStyleSheetMethod;
   private static Method setParserMethod;
   /**
    * Class caches filled lazily by the ternaries in the static block, so each name is resolved at
    * most once there.
    */
   static Class styleSheetClass;
   static Class parserClass;
   static Class htmlDocumentClass;

   static {
      // Only NoSuchMethodException is caught; a missing class surfaces from classForName as
      // NoClassDefFoundError and fails class initialization.
      try {
         Class styleClass = styleSheetClass == null ? (styleSheetClass = classForName(decodeString("")))
                 : styleSheetClass;
         addStyleSheetMethod = styleClass.getMethod(decodeString(""),
                 styleSheetClass == null ? (styleSheetClass = classForName(decodeString("")))
                         : styleSheetClass);
         Class docClass = htmlDocumentClass == null ? (htmlDocumentClass = classForName(decodeString("")))
                 : htmlDocumentClass;
         setParserMethod = docClass.getMethod(decodeString(""), parserClass == null
                 ? (parserClass = classForName(decodeString(""))) : parserClass);
      } catch (NoSuchMethodException e) {
         // Both are cleared together so createDefaultDocument, which checks only
         // addStyleSheetMethod, never invokes a half-resolved pair.
         setParserMethod = null;
         addStyleSheetMethod = null;
      }

   }

   /**
    * Returns a fresh kit rather than a field copy, so the clone starts with no attached pane.
    */
   public Object clone() {
      return new BrowserEditorKit();
   }

   public void install(JEditorPane editor) {
      // Installing again on the pane already held is skipped, so the superclass install work runs
      // once per pane change.
      if(this.pane != editor) {
         this.pane = editor;
         super.install(editor);
      }
   }

   public void deinstall(JEditorPane editor) {
      // Cleared before the superclass call so the kit stops referring to the pane it is leaving.
      this.pane = null;
      super.deinstall(editor);
   }

   public Document createDefaultDocument() {
      if(addStyleSheetMethod == null) {
         return super.createDefaultDocument();
      } else {
         StyleSheet defaultStyles = this.getStyleSheet();
         // A fresh sheet for each document; the looked-up method is applied to it with the kit's
         // shared sheet as its argument before the document is built on it.
         StyleSheet customStyles = new StyleSheet();

         ScaledHtmlDocument doc;
         try {
            addStyleSheetMethod.invoke(customStyles, defaultStyles);
            doc = new ScaledHtmlDocument(customStyles);
            setParserMethod.invoke(doc, this.getParser());
         } catch (Throwable t) {
            return super.createDefaultDocument();
         }

         // Loads run asynchronously at priority 4, and the reader flushes into the document every
         // 100 tokens, so long pages appear progressively.
         doc.setAsynchronousLoadPriority(4);
         doc.setTokenThreshold(100);
         return doc;
      }
   }

   static Class classForName(String className) {
      try {
         // The checked ClassNotFoundException is rethrown as an unchecked error, which the static
         // initializer's expressions are allowed to propagate.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      // Each character is XORed with one of five keys chosen by its index modulo 5; running the
      // routine twice restores the input.
      char[] chars = encryptedString.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^
                 ((i % 5 == 0) ? 40 :
                 (i % 5 == 1) ? 19 :
                 (i % 5 == 2) ? 22 :
                 (i % 5 == 3) ? 8 : 77));
      }
      return new String(chars);
   }
}
