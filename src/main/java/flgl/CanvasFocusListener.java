package flgl;

import flgl.gui_util.OutlineColor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Shows the focus of a LayoutCanvas in its border: outline colour while focused,
 * background colour otherwise.
 */
class CanvasFocusListener implements FocusListener
{
   private final LayoutCanvas canvas;

   CanvasFocusListener(LayoutCanvas canvas)
   {
      this.canvas = canvas;
   }

   public void focusGained(FocusEvent event)
   {
      // The outline colour is derived from the background, so it contrasts with whatever
      // background the canvas has.
      LayoutCanvas.getBorder(canvas).setColor(OutlineColor.outlineColor(canvas.getBackground()));
      repaintBorder();
   }

   public void focusLost(FocusEvent event)
   {
      // The border stays with its thickness in the background colour, so hiding the focus does not
      // change the canvas size.
      LayoutCanvas.getBorder(canvas).setColor(canvas.getBackground());
      repaintBorder();
   }

   // Repaints the top strip; the canvas repaints the other three in turn.
   private void repaintBorder()
   {
      LayoutCanvas.setRepaintPhase(canvas, 1);
      canvas.repaint(0, 0, canvas.getWidth(), LayoutCanvas.getBorder(canvas).getThickness());
   }
}
