/*
 * Starts and ends thumb drags on a ViewportScroller. A press anywhere in the panel records the
 * pointer's offset from the thumb. A release replays itself as a last drag, ends the drag,
 * repaints, and sends the final position to any connected ScrollElement with adjusting cleared.
 */
package flgl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewportScrollerMouseAdapter extends MouseAdapter
{
   private final ViewportScroller viewport;

   ViewportScrollerMouseAdapter(ViewportScroller viewport)
   {
      this.viewport = viewport;
   }

   public void mousePressed(MouseEvent event)
   {
      // A second press during a drag keeps the original offset.
      if (ViewportScroller.isDragging(this.viewport))
         return;
      ViewportScroller.setDragging(this.viewport, true);
      int x = event.getX();
      int y = event.getY();
      ViewportScroller.setDragOffsetX
      (
         this.viewport, x
         - ViewportScroller.getThumb(this.viewport).x
         + ViewportScroller.getTrack(this.viewport).x
      );
      ViewportScroller.setDragOffsetY
      (
         this.viewport, y
         - ViewportScroller.getThumb(this.viewport).y
         + ViewportScroller.getTrack(this.viewport).y
      );
   }

   public void mouseReleased(MouseEvent event)
   {
      // The replay must come before dragging is cleared, since the motion handler ignores events
      // when no drag is in progress.
      ViewportScroller.getDragListener(this.viewport).mouseDragged(event);
      ViewportScroller.setDragging(this.viewport, false);
      this.viewport.repaint();
      if (ViewportScroller.getScrollElement(this.viewport) != null)
      {
	 ViewportScroller.getScrollElement(this.viewport).setAdjusting(false);
	 ViewportScroller.getScrollElement(this.viewport).setPosition
	 (
	    ViewportScroller.getPositionX(this.viewport),
	    ViewportScroller.getPositionY(this.viewport),
	    this.viewport
	 );
      }
   }
}
