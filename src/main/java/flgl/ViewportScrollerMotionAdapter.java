/*
 * Moves the thumb of a ViewportScroller while a drag is in progress. The pointer is clamped so the
 * thumb stays inside the track, and the thumb is redrawn directly through the panel's Graphics.
 * Its new offset is converted back to content units and stored as the scroller's position. That
 * position is then passed, with adjusting set, to any connected ScrollElement.
 */
package flgl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ViewportScrollerMotionAdapter extends MouseMotionAdapter
{
   private final ViewportScroller viewport;

   ViewportScrollerMotionAdapter(ViewportScroller viewport)
   {
      this.viewport = viewport;
   }

   public void mouseDragged(MouseEvent event)
   {
      if (!ViewportScroller.isDragging(this.viewport))
         return;
      int x = event.getX();
      int y = event.getY();
      // Clamping x to the range dragOffsetX through track.width + dragOffsetX - thumb.width keeps
      // thumb.x, computed below as x - dragOffsetX + track.x, between track.x and the far edge of
      // the track minus the thumb width. For example, track.x 10, offset 15 and x 50 give thumb.x
      // 45.
      if (x < ViewportScroller.getDragOffsetX(this.viewport))
         x = ViewportScroller.getDragOffsetX(this.viewport);
      if
      (
         x - ViewportScroller.getDragOffsetX(this.viewport)
	 + ViewportScroller.getThumb(this.viewport).width
	 > ViewportScroller.getTrack(this.viewport).width
      )
         x = ViewportScroller.getTrack(this.viewport).width
              + ViewportScroller.getDragOffsetX(this.viewport)
              - ViewportScroller.getThumb(this.viewport).width;
      if (y < ViewportScroller.getDragOffsetY(this.viewport))
         y = ViewportScroller.getDragOffsetY(this.viewport);
      if
      (
         y - ViewportScroller.getDragOffsetY(this.viewport)
	 + ViewportScroller.getThumb(this.viewport).height
	 > ViewportScroller.getTrack(this.viewport).height
      )
         y = ViewportScroller.getTrack(this.viewport).height
              + ViewportScroller.getDragOffsetY(this.viewport)
              - ViewportScroller.getThumb(this.viewport).height;

	 // Drawing the old outline in the thumb color blends it into the filled track, which erases it
	 // without a full repaint.
	 Graphics g = this.viewport.getGraphics();
	 g.setPaintMode();
	 g.setColor(ViewportScroller.getThumbColor(this.viewport));
	 g.drawRect
	 (
	    ViewportScroller.getThumb(this.viewport).x,
	    ViewportScroller.getThumb(this.viewport).y,
	    ViewportScroller.getThumb(this.viewport).width,
	    ViewportScroller.getThumb(this.viewport).height
	 );
	 ViewportScroller.getThumb(this.viewport).x = x
	 - ViewportScroller.getDragOffsetX(this.viewport)
	 + ViewportScroller.getTrack(this.viewport).x;
	 ViewportScroller.getThumb(this.viewport).y = y
	 - ViewportScroller.getDragOffsetY(this.viewport)
	 + ViewportScroller.getTrack(this.viewport).y;
	 // Same contrast rule as paintComponent. The track outline is redrawn because erasing the old
	 // thumb can overwrite it where the two meet.
	 if ((ViewportScroller.getThumbColor(this.viewport).getRGB() & 0xF0F0F0) != 0)
	     g.setColor(Color.black);
	 else
	    g.setColor(Color.white);
	 if (ViewportScroller.isShowTrack(this.viewport))
	    g.drawRect
	    (
		   ViewportScroller.getTrack(this.viewport).x,
		   ViewportScroller.getTrack(this.viewport).y,
		   ViewportScroller.getTrack(this.viewport).width,
		   ViewportScroller.getTrack(this.viewport).height
	    );
	 g.drawRect
	 (
	    ViewportScroller.getThumb(this.viewport).x,
	    ViewportScroller.getThumb(this.viewport).y,
	    ViewportScroller.getThumb(this.viewport).width,
	    ViewportScroller.getThumb(this.viewport).height
	 );
	 // Content units per pixel, the inverse of the step in updateThumbBounds. For example, range 2
	 // over a 50-pixel track gives 0.04, and a thumb 35 pixels in yields 35 * 0.04 + 0.5 = 1.9.
	 double xstep = ViewportScroller.getRangeWidth(this.viewport)
	 / ViewportScroller.getTrack(this.viewport).width;

      double ystep = ViewportScroller.getRangeHeight(this.viewport)
      / ViewportScroller.getTrack(this.viewport).height;

      ViewportScroller.setPositionX
      (
         this.viewport,
	 (ViewportScroller.getThumb(this.viewport).x
	  - ViewportScroller.getTrack(this.viewport).x)*xstep + 0.5
      );
      ViewportScroller.setPositionY
      (
         this.viewport,
	 (ViewportScroller.getThumb(this.viewport).y
	  - ViewportScroller.getTrack(this.viewport).y)*ystep + 0.5
      );
      // setAdjusting(true) marks this as mid-drag; the release handler sends the final position
      // with adjusting false.
      if (ViewportScroller.getScrollElement(this.viewport) != null)
      {
	 ViewportScroller.getScrollElement(this.viewport).setAdjusting(true);
	 ViewportScroller.getScrollElement(this.viewport).setPosition
	 (
            ViewportScroller.getPositionX(this.viewport),
            ViewportScroller.getPositionY(this.viewport),
            this.viewport
	 );
      }
   }
}
