/*
 * Draws a miniature of a scrollable area: a track scaled to the content size and a thumb outline
 * for the visible part. setSize and setPosition store the range, visible size and position in
 * content units and recompute the pixel rectangles. paintComponent also recomputes them whenever
 * the panel size changes. The two mouse adapters drag the thumb through the package-level static
 * accessors and report the new position to the ScrollElement given to connect.
 */
package flgl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class ViewportScroller extends JPanel implements ScrollControl
{
   /**
    * -1 never matches a real size, so the first paint always computes the rectangles.
    */
   private int lastWidth = -1;
   private int lastHeight = -1;
   private int insetLeft;
   private int insetTop;
   private int innerWidth;
   private int innerHeight;

   private double rangeWidth = 2.0;
   private double rangeHeight = 2.0;
   private double visibleWidth = 1.0;
   private double visibleHeight = 1.0;
   private double positionX;
   private double positionY;

   /**
    * Pixel rectangles rebuilt by updateThumbBounds. The motion adapter also moves thumb directly
    * while a drag is in progress.
    */
   private Rectangle thumb = new Rectangle();
   private Rectangle track = new Rectangle();
   private Color thumbColor;
   /**
    * Once setThumbColor has been called, setBackground no longer changes the thumb color.
    */
   private boolean colorLocked = false;

   /**
    * The press point relative to the thumb, shifted by the track origin; set by the mouse adapter
    * and read while dragging.
    */
   private boolean dragging = false;
   private int dragOffsetX;
   private int dragOffsetY;

   private ScrollElement scrollElement = null;

   private MouseMotionListener dragListener;
   private boolean showTrack;

   public ViewportScroller
      (
	 int width,
	 int height
      )
   {
      this(width, height, true);
   }

   public ViewportScroller
      (
	 int width,
	 int height,
	 boolean showTrack
      )
   {
      // showTrack chooses between a track that fills the inner area and an outlined track shrunk
      // to the content's aspect ratio.
      this.showTrack = showTrack;
      addMouseListener(new ViewportScrollerMouseAdapter(this));
      dragListener = new ViewportScrollerMotionAdapter(this);
      addMouseMotionListener(dragListener);
      setPreferredSize(new Dimension(width, height));
      // The thumb color starts as the panel background and follows it through setBackground until
      // setThumbColor locks it.
      thumbColor = getBackground();
   }

   // From <ScrollControl>...
   public void setPosition(double x, double y)
   {
      positionX = x;
      positionY = y;
      updateThumbBounds();
      repaint();
   }

   public void setSize
      (
	 double canvasWidth,
	 double canvasHeight,
	 double viewWidth,
	 double viewHeight
      )
   {
      rangeWidth = canvasWidth;
      rangeHeight = canvasHeight;
      visibleWidth = viewWidth;
      visibleHeight = viewHeight;
      updateThumbBounds();
      repaint();
   }

   public void connect(ScrollElement element)
   {
      scrollElement = element;
   }

   void setThumbColor(Color color)
   {
      thumbColor = color;
      colorLocked = true;
   }

   public void setBorder(Border border)
   {
      updateThumbBounds();
      super.setBorder(border);
   }

   public void paintComponent(Graphics g)
   {
      // Nothing is painted until the panel has been laid out.
      if (!isValid())
         return;
      Dimension d = getSize();
      if (d.width != lastWidth || d.height != lastHeight)
      {
	 lastWidth = d.width;
	 lastHeight = d.height;
	 updateThumbBounds();
      }
      g.setColor(getBackground());
      g.fillRect(0, 0, lastWidth, lastHeight);
      g.setColor(thumbColor);
      // The track is filled with the thumb color and the thumb is only outlined on top of it, so
      // the outline color is chosen for contrast. A color whose channels all stay below 16, such
      // as 0x0A0A0A, masks to 0 and gets white. Any other color, such as gray 0x808080, gets
      // black.
      g.fillRect(track.x, track.y, track.width, track.height);
      if ((thumbColor.getRGB() & 0xF0F0F0) != 0)
	 g.setColor(Color.black);
      else
	 g.setColor(Color.white);
      if (this.showTrack)
	 g.drawRect(track.x, track.y, track.width, track.height);
      g.drawRect(thumb.x, thumb.y, thumb.width, thumb.height);
   }

   private void updateThumbBounds()
   {
      // track is null only while the superclass constructor runs, before the field initializers,
      // so calls made from there return early.
      if (track == null)
         return;

      // Need to compute: track, thumb.
      Insets insets = getInsets();
      insetLeft = insets.left;
      insetTop = insets.top;
      // Before the first paint lastWidth is -1, so the inner size clamps to 0.
      innerWidth = lastWidth - insets.left - insets.right;
      innerHeight = lastHeight - insets.top - insets.bottom;
      if (innerWidth < 0)
         innerWidth = 0;
      if (innerHeight < 0)
         innerHeight = 0;

      // w and h are one less than the inner size; drawRect outlines width+1 pixels, so a rectangle
      // of this size fits.
      double w = innerWidth - 1.0;
      double h = innerHeight - 1.0;

      // Cross-multiplying compares w/h with rangeWidth/rangeHeight to find the axis that limits
      // the track. For example, w 100, h 50 and a 2 by 2 range give 200 > 100, so the track is 50
      // wide, 50 high and centered 25 pixels in.
      if (!showTrack)
      {
	 track.setBounds(insetLeft, insetTop, innerWidth, innerHeight);
      }
      else if (w*rangeHeight > h*rangeWidth)
      {
         // Short and wide
	 int trackWidth = (int)(h*rangeWidth/rangeHeight);
	 track.setBounds
	 (
	    insetLeft + (int)((w - trackWidth)/2), insetTop,
	    trackWidth, (int)h
	 );
      }
      else
      {
         // Tall and narrow
	 int trackHeight = (int)(w*rangeHeight/rangeWidth);
	 track.setBounds
	 (
	    insetLeft, insetTop + (int)((h - trackHeight)/2),
	    (int)w, trackHeight
	 );
      }

      // Pixels per content unit. With a 50-pixel track over range 2, xstep is 25: positionX 0.5
      // puts the thumb 12 pixels in, and visibleWidth 1 makes it 26 wide.
      double xstep = track.width/rangeWidth;
      double ystep = track.height/rangeHeight;
      thumb.x = track.x + (int)(positionX*xstep);
      thumb.y = track.y + (int)(positionY*ystep);
      
      thumb.width = 1 + (int)(visibleWidth*xstep);
      thumb.height = 1 + (int)(visibleHeight*ystep);

      // These clamps keep the thumb inside the track, with the far-edge checks running last.
      if (thumb.x < track.x)
         thumb.x = track.x;
      if (thumb.y < track.y)
         thumb.y = track.y;
      if (thumb.x + thumb.width > track.x + track.width)
         thumb.x = track.x + track.width - thumb.width;
      if (thumb.y + thumb.height > track.y + track.height)
         thumb.y = track.y + track.height - thumb.height;
   }

   public void setBackground(Color color)
   {
      if (!colorLocked)
         thumbColor = color;
      super.setBackground(color);
   }

   /**
    * These static accessors give the mouse adapters access to the private state. Each setter
    * returns the value it stores. getThumb and getTrack return the live rectangles, so writes to
    * them move the thumb.
    */
   static boolean isDragging(ViewportScroller scroller)
   {
      return scroller.dragging;
   }

   static boolean setDragging(ViewportScroller scroller, boolean dragging)
   {
      scroller.dragging = dragging;
      return dragging;
   }

   static int setDragOffsetX(ViewportScroller scroller, int offset)
   {
      scroller.dragOffsetX = offset;
      return offset;
   }

   static Rectangle getThumb(ViewportScroller scroller)
   {
      return scroller.thumb;
   }

   static Rectangle getTrack(ViewportScroller scroller)
   {
      return scroller.track;
   }

   static int setDragOffsetY(ViewportScroller scroller, int offset)
   {
      scroller.dragOffsetY = offset;
      return offset;
   }

   static MouseMotionListener getDragListener(ViewportScroller scroller)
   {
      return scroller.dragListener;
   }

   static ScrollElement getScrollElement(ViewportScroller scroller)
   {
      return scroller.scrollElement;
   }

   static double getPositionX(ViewportScroller scroller)
   {
      return scroller.positionX;
   }

   static double getPositionY(ViewportScroller scroller)
   {
      return scroller.positionY;
   }

   static int getDragOffsetX(ViewportScroller scroller)
   {
      return scroller.dragOffsetX;
   }

   static int getDragOffsetY(ViewportScroller scroller)
   {
      return scroller.dragOffsetY;
   }

   static Color getThumbColor(ViewportScroller scroller)
   {
      return scroller.thumbColor;
   }

   static boolean isShowTrack(ViewportScroller scroller)
   {
      return scroller.showTrack;
   }

   static double getRangeWidth(ViewportScroller scroller)
   {
      return scroller.rangeWidth;
   }

   static double getRangeHeight(ViewportScroller scroller)
   {
      return scroller.rangeHeight;
   }

   static double setPositionX(ViewportScroller scroller, double x)
   {
      scroller.positionX = x;
      return x;
   }

   static double setPositionY(ViewportScroller scroller, double y)
   {
      scroller.positionY = y;
      return y;
   }
}
