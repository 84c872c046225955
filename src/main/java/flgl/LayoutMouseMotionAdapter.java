/*
 * Turns mouse drags and moves on a view of a layout into layout calls chosen by
 * layout.interactionState, then reports the pointer position through firePositionChanged after
 * each event it handles. Views whose backImage_ is still null are skipped before any of this.
 */
package flgl;

import flgl.util.DPoint3;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class LayoutMouseMotionAdapter extends MouseMotionAdapter
{
   private final Layout layout;

   LayoutMouseMotionAdapter(Layout layout)
   {
      this.layout = layout;
   }

   public void mouseDragged(MouseEvent event)
   {
      Layout.PerViewData pvd = layout.getViewData(event.getComponent());
      // Nothing is drawn or reported until this view has a back image.
      if (pvd.backImage_ == null)
         return;
      int x = event.getX();
      int y = event.getY();

      if (layout.interactionState == 1)
         layout.dragNewNode(x, y, pvd);
      else if (layout.interactionState == 2 && layout.pendingEdge != null)
         layout.drawPendingEdge(x, y, pvd, true);
      else if (layout.interactionState == 3)
      {
         // draw fast (locked mode) while dragging; the release unlocks
         if (!Layout.isBusy(layout))
         {
            // Once the layout is busy, later drag events of the same gesture skip this block, so
            // the lock is set only on the first one.
            Layout.setBusy(layout, true);
            pvd.setLockFlag(true);
         }
         layout.mouseDragged(x, y, pvd);
      }
      else if (layout.interactionState == 4)
         layout.updateRubberBand(x, y, pvd);

      firePosition(x, y, pvd);
   }

   public void mouseMoved(MouseEvent event)
   {
      Layout.PerViewData pvd = layout.getViewData(event.getComponent());
      if (pvd.backImage_ == null)
         return;
      int x = event.getX();
      int y = event.getY();
      if (layout.interactionState == 2 && layout.pendingEdge != null)
         layout.drawPendingEdge(x, y, pvd, true);
      firePosition(x, y, pvd);
   }

   /**
    * The screen point gets layout.zDepth as its z, and the view's moveTransform_ maps it before
    * the three coordinates are passed on with true.
    */
   private void firePosition(int x, int y, Layout.PerViewData pvd)
   {
      DPoint3 pos = new DPoint3(x, y, layout.zDepth);
      pos.transform(pvd.moveTransform_);
      layout.firePositionChanged(pos.x, pos.y, pos.z, true);
   }
}
