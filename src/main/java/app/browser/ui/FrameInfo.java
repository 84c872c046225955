/*
 * Plain holder pairing a frame element with its base and frame URLs.
 */
package app.browser.ui;

import java.net.URL;

import javax.swing.text.Element;

class FrameInfo {
   public URL baseUrl;
   public URL frameUrl;
   public Element element;

   FrameInfo() {
   }
}
