/*
 * Wraps a LayoutCanvas in a panel with vertical and horizontal scroll bars and an optional status
 * line. The layout drives the panel through setSize and setPosition, which feed updateScrollBars
 * to clamp the scroll position and size the bars. positionChanged rebuilds the status text from
 * the selected node and the pointer. When the class loads, a reflective lookup prepares a listener
 * interface, an add-listener method and three getters. If that lookup succeeds, the constructor
 * registers a dynamic proxy backed by LayoutListenerProxy with the canvas.
 */
package flgl;

import flgl.gui_util.GBLPanel;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint3;
import flgl.util.ExpFmt;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JLabel;
import javax.swing.JScrollBar;

public class ScrolledLayoutCanvas extends GBLPanel
   implements LayoutPositionListener, ScrollControl, LayoutView
{
   protected JScrollBar	verticalScrollBar;
   protected JScrollBar	horizontalScrollBar;
   protected JLabel	statusLabel = null;
   protected double	pageFraction = 0.25;
   protected double	positionX = 0.0;
   protected double	positionY = 0.0;
   protected boolean	hasSize = false;
   protected DDimension	viewSize;
   protected DDimension	contentSize;
   protected Layout	layout = null;
   protected LayoutCanvas canvas;

   /**
    * Filled by the static initializer. Any failure there leaves addListenerMethod null, which the
    * constructor checks before registering the listener.
    */
   private static Class	 listenerInterface;
   private static Method addListenerMethod;
   private static Method firstEventGetter;
   private static Method secondEventGetter;
   private static Method thirdEventGetter;

   /**
    * Caches the class resolved through classForName, so that lookup happens only once.
    */
   static Class cachedCanvasClass;

   static
   {
      // Each name passes through decodeString before lookup. classForName reports a missing class
      // as NoClassDefFoundError, so the Throwable catch covers that case as well as missing
      // methods.
      try
      {
         listenerInterface = Class.forName(decodeString(""));
         addListenerMethod =
	    (cachedCanvasClass == null
	     ? (cachedCanvasClass = classForName(decodeString("")))
	     : cachedCanvasClass).getMethod
	 (
	    decodeString(""), new Class[]{ listenerInterface }
	 );
         Class c;
         c = Class.forName(decodeString(""));
	 firstEventGetter = c.getMethod(decodeString(""), new Class[]{});
	 secondEventGetter = c.getMethod(decodeString(""), new Class[]{});
	 thirdEventGetter = c.getMethod(decodeString(""), new Class[]{});
      }
      catch (Throwable e)
      {
	 addListenerMethod = null;
      }
   }

   /**
    * Passes the color on to each child part. statusLabel stays null when the constructor gets
    * labelFlag_ false; the other checks cover calls made before the constructor has created the
    * parts.
    */
   public void setBackground(Color color)
   {
      super.setBackground(color);
      if (verticalScrollBar != null)
	 verticalScrollBar.setBackground(color);
      if (horizontalScrollBar != null)
	 horizontalScrollBar.setBackground(color);
      if (statusLabel != null)
	 statusLabel.setBackground(color);
      if (canvas != null)
	 canvas.setBackground(color);
   }

   public ScrolledLayoutCanvas(int width_, int height_, boolean labelFlag_)
   {
      canvas = new LayoutCanvas(width_, height_);
      viewSize = new DDimension(0, 0);
      contentSize = new DDimension(0, 0);

      if (labelFlag_)
	 statusLabel = addLabel(" ", 1419);
      add(canvas, 1438);

      verticalScrollBar = new JScrollBar(Adjustable.VERTICAL);
      // scrollListener is a field initializer, and those run before this constructor body, so it
      // is already set here even though it is declared further down.
      verticalScrollBar.addAdjustmentListener(scrollListener);
      add(verticalScrollBar, 1429);

      horizontalScrollBar = new JScrollBar(Adjustable.HORIZONTAL);
      horizontalScrollBar.addAdjustmentListener(scrollListener);
      add(horizontalScrollBar, 1418);
      // Calls made through listenerInterface on the proxy go to the LayoutListenerProxy handler.
      // Any reflective failure leaves the canvas without this listener and is otherwise ignored.
      if (addListenerMethod != null)
      {
	 try
	 {
	    InvocationHandler handler = new LayoutListenerProxy(this);
	    Object listener = Proxy.newProxyInstance
	    (
	       listenerInterface.getClassLoader(),
	       new Class[]{listenerInterface}, handler
	    );
	    addListenerMethod.invoke(canvas, new Object[] { listener });
	 }
	 catch (Throwable e) {/*do nothing*/}
      }
      finish();
   }

   private AdjustmentListener scrollListener = new ScrollAdjustmentListener
	 (this);

   protected boolean updatingScrollBars;

   /**
    * Does nothing until setSize has seen four positive sizes. The range on each axis is content
    * minus view, floored at 0, and the position is capped to it. For example, content 500 and view
    * 200 give a range of 300: the bar spans 0 to 300 with a visible amount of 1, and the block
    * increment is 50 at the default pageFraction of 0.25.
    */
   protected void updateScrollBars(boolean draw)
   {
      if (hasSize == false)
	 return;
      double xrange = Math.max(contentSize.width - viewSize.width, 0);
      if (positionX > xrange)
	 positionX = xrange;
      double yrange = Math.max(contentSize.height - viewSize.height, 0);
      if (positionY > yrange)
	 positionY = yrange;

      // updatingScrollBars is true only during the two setValues calls.
      updatingScrollBars = true;
      horizontalScrollBar.setValues
      (
	 (int)(positionX + 0.5), 1, 0, (int)xrange + 1
      );
      verticalScrollBar.setValues
      (
	 (int)(positionY + 0.5), 1, 0, (int)yrange + 1
      );
      updatingScrollBars = false;

      // Block steps are at least 1, so even a tiny view still pages.
      double xstep = Math.max(viewSize.width * pageFraction, 1);
      double ystep = Math.max(viewSize.height * pageFraction, 1);
      horizontalScrollBar.setBlockIncrement((int)xstep);
      verticalScrollBar.setBlockIncrement((int)ystep);

      // Center the content when the view is larger than it.
      if (viewSize.width > contentSize.width
	  || viewSize.height > contentSize.height)
      {
	 // The negative offset is stored after the bars have been set, so it changes positionX and
	 // positionY but not the bars. For example, a view of 600 over content of 500 gives positionX
	 // -50.5. A negative value also passes the cap above on later calls.
	 if (viewSize.width > contentSize.width)
	    positionX =
	       - (viewSize.width - contentSize.width + 1.0)/2;
	 if (viewSize.height > contentSize.height)
	    positionY =
	       - (viewSize.height - contentSize.height + 1.0)/2;
      }
   }

   public void setPageFraction(double fraction)
   {
      pageFraction = fraction;
   }

   /**
    * Moves each bar to half its maximum, then recomputes the ranges and block increments through
    * updateScrollBars.
    */
   public void center()
   {
      horizontalScrollBar.setValue(horizontalScrollBar.getMaximum()/2);
      verticalScrollBar.setValue(verticalScrollBar.getMaximum()/2);
      updateScrollBars(true);
   }

   /**
    * The line starts with a single space. Node index, position and bounding box are appended only
    * when a node is selected, and pointer coordinates only when the mouse is in the window. Each
    * number is formatted by ExpFmt with 4 as its second argument, and the labels between them come
    * from decodeString.
    */
   public void positionChanged(LayoutPositionEvent event)
   {
      String line = new String(" ");
      if (event.selectedNode != null)
      {
	 DPoint3 point = event.selectedNode.getPosition3();
	 DDimension3 size = event.selectedNode.getBoundingBox3();
	 line = line.concat(decodeString("")
	                    + event.selectedNode.getIndex()
			    + decodeString("")
			    + ExpFmt.format(point.x, 4) + decodeString("")
			    + ExpFmt.format(point.y, 4) + decodeString("")
			    + ExpFmt.format(point.z, 4) + decodeString("")
			    + ExpFmt.format(size.width, 4)
			    + decodeString("")
			    + ExpFmt.format(size.height, 4)
			    + decodeString("")
			    + ExpFmt.format(size.depth, 4)
			    + decodeString(""));
      }
      if (event.mouseInWindow)
      {
	 line = line.concat
	    (
	       decodeString("")
	       + ExpFmt.format(event.mouseX, 4)
	       + decodeString("") + ExpFmt.format(event.mouseY, 4)
	       + decodeString("") + ExpFmt.format(event.mouseZ, 4)
	    );
      }
      // Without a status label the text is built and then discarded. setLayout registers this
      // listener only when the label exists.
      if (statusLabel != null)
	 statusLabel.setText(line);
   }

   public void setPosition(double x, double y)
   {
      positionX = x;
      positionY = y;
      updateScrollBars(true);
   }

   /**
    * hasSize turns true once all four sizes are positive, and setSize never clears it. The sizes
    * are stored even when some of them are not positive.
    */
   public void setSize
      (
	 double contentWidth, double contentHeight,
	 double viewWidth, double viewHeight
      )
   {
      if
	 (
	    contentWidth > 0 && contentHeight > 0
	    && viewWidth > 0 && viewHeight > 0
	 )
	 hasSize = true;
      contentSize = new DDimension(contentWidth, contentHeight);
      viewSize = new DDimension(viewWidth, viewHeight);
      updateScrollBars(true);
   }

   // From <ScrollControl>...
   public void connect(ScrollElement element)
   {
      // do nothing
   }

   /**
    * Registers this panel, together with its canvas, as the layout's scroll control. It registers
    * as a position listener only when there is a status label to update, and only then hands the
    * layout to the canvas.
    */
   public void setLayout(Layout l)
   {
      layout = l;
      layout.setGlobalScale();
      layout.addScrollControl(this, this.canvas);
      if (statusLabel != null)
	 layout.addPositionListener(this);
      canvas.setLayout(l);
   }

   // From LayoutView...
   public Component getDrawingComponent()
   {
      return canvas;
   }

   /**
    * layout is null until setLayout runs, so a look-and-feel change before then only updates the
    * UI.
    */
   public void updateUI()
   {
      super.updateUI();

      // Do a general resetup...
      if (layout != null)
      {
	 layout.setGlobalScale();
      }
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
    * same message, so the lookup can be used inside an expression.
    */
   static Class classForName(String name)
   {
      try
      {
	 return(Class.forName(name));
      }
      catch (ClassNotFoundException e)
      {
	 throw(new NoClassDefFoundError(e.getMessage()));
      }
   }

   /**
    * The three getters return null if the static lookup failed before assigning them.
    */
   static Method getFirstEventGetter()
   {
      return(firstEventGetter);
   }

   static Method getSecondEventGetter()
   {
      return(secondEventGetter);
   }

   static Method getThirdEventGetter()
   {
      return(thirdEventGetter);
   }

   // Strings are stored XOR-scrambled.
   private static String decodeString(String s)
   {
      // XORs each character with the entry at index i % 5 of a fixed five-value key. Applying it
      // twice returns the original input.
      char[] chars = s.toCharArray();
      for (int i = 0, length = chars.length; i < length; ++i)
	 chars[i] ^= new int[]{0x39, 0xB, 0x13, 0x5B, 0x5D}[i%5];
      return(new String(chars));
   }
}
