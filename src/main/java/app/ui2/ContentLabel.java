/*
 * Label whose minimum size is pinned to its preferred size, so layouts cannot squeeze its text.
 */
package app.ui2;

import java.awt.Dimension;

import javax.swing.JLabel;

class ContentLabel
   extends JLabel
{
   private final ViewerPanel panel;

   public ContentLabel(final ViewerPanel panel, String text) {
      super(text);
      this.panel = panel;
   }

   public Dimension getMinimumSize() {
      return getPreferredSize();
   }
}
