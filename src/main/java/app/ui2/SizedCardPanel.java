/*
 * Container whose preferred and minimum sizes both come from the owning ViewerPanel's size field.
 */
package app.ui2;

import java.awt.Dimension;

import javax.swing.JPanel;

class SizedCardPanel
   extends JPanel
{
   private final ViewerPanel owner;

   SizedCardPanel(ViewerPanel owner, boolean isDoubleBuffered) {
      super(isDoubleBuffered);
      this.owner = owner;
   }

   /**
    * Both sizes return the same Dimension instance held by the owner, via ViewerPanel.sizeOf.
    */
   public Dimension getPreferredSize() {
      return ViewerPanel.sizeOf(owner);
   }

   public Dimension getMinimumSize() {
      return ViewerPanel.sizeOf(owner);
   }
}
