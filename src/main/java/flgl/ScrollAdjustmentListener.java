/*
 * Copies both scroll bar values into the canvas position fields, then has the layout scroll the
 * inner canvas to them.
 */
package flgl;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Passes scroll bar moves of a ScrolledLayoutCanvas on to its layout.
 */
class ScrollAdjustmentListener implements AdjustmentListener
{
   private final ScrolledLayoutCanvas canvas;

   ScrollAdjustmentListener(ScrolledLayoutCanvas canvas)
   {
      this.canvas = canvas;
   }

   public void adjustmentValueChanged(AdjustmentEvent event)
   {
      // Events raised while updatingScrollBars is set are ignored, so bar values set under that
      // flag never reach the layout.
      if (canvas.updatingScrollBars)
         return;
      canvas.positionX = canvas.horizontalScrollBar.getValue();
      canvas.positionY = canvas.verticalScrollBar.getValue();
      if (canvas.layout != null)
      {
         canvas.layout.setScrollPosition(canvas.positionX, canvas.positionY,
                                          canvas.canvas, canvas);
      }
   }
}
