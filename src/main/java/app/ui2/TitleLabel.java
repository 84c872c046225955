/*
 * Label whose minimum size equals its preferred size, so its text never shrinks.
 */
package app.ui2;

import java.awt.Dimension;

import javax.swing.JLabel;

class TitleLabel
   extends JLabel
{
   private final TreeDialog owner;

   public TitleLabel(final TreeDialog owner, String text) {
      super(text);
      this.owner = owner;
   }

   public Dimension getMinimumSize() {
      return getPreferredSize();
   }
}
