/*
 * Makes a component a drag source for copy and link. The listener methods switch cursors as the
 * user action changes. A failed drop hands the remembered text or data to the main frame's
 * addPanel, with a drop location when a reflectively found method supplies one. dragText, dragData
 * and userAction are set at drag start, updated during the drag and cleared at drag end. Cursors
 * are drawn once and shared.
 */
package app.ui2;

import app.ui.MainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

/** Drag source for a component's text and data, with own cursors.
 **/public class DragHandler implements DragSourceListener {

//============================ initialization =============================

    /** Start recognizing drags on the component.
     */
    public DragHandler(Component target, DragDataProvider provider) {
        // Must be set before a gesture can fire, since DragGestureHandler reads the provider.
        this.provider = provider;
        DragSource dragSource = DragSource.getDefaultDragSource();

        // Only copy and link actions are offered to the recognizer.
        dragSource.createDefaultDragGestureRecognizer(target,
                DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK,
                new DragGestureHandler(this));
    }

//============================= methods ============================

   /** On a failed drop, hand the dragged text or data to the main frame.
     **/   public void dragDropEnd(DragSourceDropEvent dsde) {
     // Only a failed drop acts; a successful one just clears state below.
     if(!dsde.getDropSuccess()) {
        Point dropLoc = null; // null means we aren't able to get location
        // With no method found, or when invoke throws, the location stays null.
        if(DragHandler.locationMethod != null)
           try { dropLoc = (Point) DragHandler.locationMethod.invoke(dsde, (Object[])null); }
                  catch (Exception e) { };
        if(dragText != null || dragData != null) {
          // Unless the user chose copy, data wins: text is dropped when data exists. For example,
          // a link drag with both passes only the data.
          if(userAction != DnDConstants.ACTION_COPY && dragData != null) dragText = null;
          MainFrame.getInstance2().addPanel(dragText, dragData, null, dropLoc);
        }
     }
     // Cleared after every drag so the next drag's cursor choice starts fresh.
     dragText = null;
     dragData = null;
     }

     public void dragEnter(DragSourceDragEvent dsde){ dragOver(dsde);}

     public void dragExit(DragSourceEvent dsde) {
       // Null first returns the context to default cursor handling before the custom cursor is
       // applied.
       dsde.getDragSourceContext().setCursor(null);
       dsde.getDragSourceContext().setCursor(currentCursor());
       }

     public void dragOver(DragSourceDragEvent dsde) {
       dsde.getDragSourceContext().setCursor(null);

       // Updated on every move so currentCursor and dragDropEnd see the latest action.
       userAction = dsde.getUserAction();
       // Link wins over copy when the drop action carries both bits.
       if((dsde.getDropAction() & DnDConstants.ACTION_LINK) != 0) {
             dsde.getDragSourceContext().setCursor(currentCursor());
        }
        else if((dsde.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
          dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
        }
        else {
          dsde.getDragSourceContext().setCursor(currentCursor());
        }
     }

     public void dropActionChanged(DragSourceDragEvent dsde) {
            dragOver(dsde); }

//------------------------------ helper methods ------------------------------

    protected TextSelection createData(String text, String title)
          { return new TextSelection(text, title); }

    /**
     * With text and either copy or no data, the drop cursor; otherwise, with data, the no-drop
     * cursor; otherwise the default copy cursor. A link drag with text and data gets the no-drop
     * cursor.
     */
    private Cursor currentCursor()
      { return ((dragText != null) && (userAction == DnDConstants.ACTION_COPY || dragData == null))
                ? getDropCursor() :
              (dragData != null)
                ? getNoDropCursor() :
              DragSource.DefaultCopyDrop; }

    protected static Cursor getDropCursor()
      { if(dropCursor == null) dropCursor = createCursor(true); return dropCursor; }

    protected static Cursor getNoDropCursor()
      { if(noDropCursor == null) noDropCursor = createCursor(false); return noDropCursor; }

  /** Draw a square cursor sized to a 20 point font line.
   */
  protected static Cursor createCursor(boolean contFlag)
    { Toolkit tk = Toolkit.getDefaultToolkit();
      Font font = new Font( unscramble(""), Font.PLAIN, 20);
      // Line height of a 20-point font, rounded to the nearest pixel; a minimum of 8 follows.
      int hthit=(int)(font.getLineMetrics( "", new FontRenderContext(null, false,false)).getHeight()+.5);
      if(hthit<8) hthit=8;
      // The toolkit may return a size other than the one asked for, so the image uses the returned
      // size.
      Dimension ds = tk.getBestCursorSize( hthit, hthit);
      Image img = new BufferedImage(ds.width, ds.height, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics g = (Graphics2D) img.getGraphics();

      // A fully transparent fill leaves only the square visible.
      g.setColor(new Color(0f, 0f, 0f, 0f)); // transparent background
      g.fillRect(0, 0, ds.width, ds.height);

      // drawRect at sz covers sz + 1 pixels, so the minus one keeps the outline inside the image.
      int sz = java.lang.Math.min(ds.width, ds.height)-1;
        if(hthit<sz) sz=hthit;

        if(contFlag) g.setColor(Color.white);
        else g.setColor(Color.blue);
        g.fillRect(0, 0, sz, sz);

        if(contFlag) g.setColor( Color.blue);
        else g.setColor(Color.black);
        g.drawRect(0, 0, sz, sz);
        // The drop cursor gets a top band a third of the square high; sz 20 gives (21)/3 = 7 rows.
        if(contFlag) g.fillRect(0, 0, sz, (sz+1)/3);
        // Hotspot at the square's centre.
        return tk.createCustomCursor(img, new Point(sz/2, sz/2), contFlag ? unscramble("") :
                                                    unscramble(""));
    }

//============================== primary variables ==============================

    protected String dragText;
    protected Object dragData;

    private int userAction;

    protected DragDataProvider provider;

//======================== helper variables =========================

    // method looked up by reflection to get the drop location
    private static Method locationMethod;
    /**
     * Cached, so the class is loaded at most once.
     */
    static Class dragEventClass;
    static { try {
              Class targClass = dragEventClass != null
                                ? dragEventClass
                                : (dragEventClass =
                                  DragHandler.loadClass( unscramble("")));
              // No parameter types are passed; any failure leaves locationMethod null, and failed
              // drops then pass a null location.
              locationMethod = targClass.getMethod( unscramble(""), (Class[]) null);
         } catch( Exception whoops) {}
         // Both cursors are created eagerly at class load.
         getDropCursor ();
         getNoDropCursor();

    }

    private static Cursor dropCursor;
    private static Cursor noDropCursor;

    /**
     * Package-level accessor that lets DragGestureHandler set private state.
     */
    static int setUserAction(DragHandler instance, int action) {
        instance.userAction = action;
        return action;
    }

    static Cursor getCursorFor(DragHandler instance) { return instance.currentCursor(); }

    /**
     * A missing class surfaces as NoClassDefFoundError, an Error that the static block's catch of
     * Exception does not catch.
     */
    static Class loadClass(String scrambled)
       { try { return Class.forName(scrambled); }
         catch(ClassNotFoundException noClass)
           { throw new NoClassDefFoundError(noClass.getMessage()); }   }

    /** Decode scrambled string.<br>
     */
    private static String unscramble(String text) {
        // Same position-cycled XOR scheme as elsewhere, with its own five-character key.
        char chars[] = text.toCharArray();
        for (int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= ((i % 5 == 0) ? '<' : ((i % 5 == 1) ? '/' : ((i % 5 == 2) ? 'Y' : ((i % 5 == 3) ? 'W' : '_'))));
        return new String(chars);
    }
}
