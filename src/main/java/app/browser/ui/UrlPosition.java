/*
 * Pairs a URL with an integer index; two instances are equal when both the index and the URL
 * match.
 */
package app.browser.ui;

import java.net.URL;

 class UrlPosition {
   public URL url;
   public int index;

   public UrlPosition(URL url, int index) {
      this.url = url;
      this.index = index;
   }

   public boolean equals(Object obj) {
      UrlPosition position = (UrlPosition)obj;
      // The index is compared first, so URL.equals, which can resolve host names, runs only when
      // the indexes are equal.
      return this.index == position.index && this.url.equals(position.url);
   }
}
