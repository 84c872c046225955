package app.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class MaximizableInternalFrame extends JInternalFrame
{
   /** the window this frame belongs to */
   private final WindowHandle owner;
   
   public MaximizableInternalFrame(WindowHandle owner, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) 
   {
      super(title, resizable, closable, maximizable, iconifiable);
      this.owner = owner;
   } // end ctor MaximizableInternalFrame()

   // JInternalFrame interface 
   public void setSelected(boolean isHighlight) throws PropertyVetoException 
   {
      super.setSelected(isHighlight);
      if (isHighlight)
      {
         owner.focusDefault();
      }
   } // end setSelected()

   public boolean requestDefaultFocus()
   {
      return owner.isSelectedInternal();
   } // end requestDefaultFocus()

   public boolean requestDefaultFocusSuper()
   {
      return super.requestDefaultFocus();
   } // end requestDefaultFocusSuper()

   /**
    * Returns size of the frame's normal (non-maximized) bounds.
    */
   public Dimension getNormalSize()
   {
      Rectangle normalBounds = getNormalBounds();
      return new Dimension(normalBounds.width, normalBounds.height);
   } // end getNormalSize()

   /**
    * Returns location of the frame's normal (non-maximized) bounds.
    */
   public Point getNormalLocation()
   {
      Rectangle normalBounds = getNormalBounds();
      return new Point(normalBounds.x, normalBounds.y);
   } // end getNormalLocation()

   /**
    * Sets the frame size, or the normal bounds size while maximized.
    * 
    * @param size
    *            new size
    */
   public void setNormalSize(Dimension size)
   {
      setNormalSize(size.width, size.height);
   } // end setNormalSize()

   /**
    * Sets the frame size, or the normal bounds size while maximized.
    * @param width
    *            new width
    * @param height
    *            new height
    */
   public void setNormalSize(final int width, final int height) 
   {
      if (!isMaximum()) 
      {
         setSize(width, height);
         return;
      }
      Rectangle bounds = getNormalBounds();
      bounds.width  = width;
      bounds.height = height;
      setNormalBounds(bounds);
   } // end setNormalSize()

   // JComponent interface
   public void show() 
   {
      super.show();
      // hide and disable the component obtained through WindowHandle's reflective method
      if (WindowHandle.getExtendedStateMethod() != null) 
      {
         JComponent component;
         try
         {
            component = (JComponent) WindowHandle.getExtendedStateMethod().invoke(this, (Object[])null);
            if (component != null)
            {
               component.setVisible(false);
               component.setEnabled(false);   
            }
         }
         catch (Throwable t) { }
      }
   } // end show()
   
   public boolean isOpaque()
   {
      return true;
   } // end isOpaque()

   private boolean wasMaximized;

   // restores the maximized state when deiconified
   public void setIcon(boolean isIconizing) throws PropertyVetoException
   {
      if (isIconizing == isIcon())
      {
         return;
      }
      if (isIconizing) 
      {
         boolean isMaximizing = isMaximum();
         wasMaximized = isMaximizing; // was Maximized before iconizing
      } // end if() changing to iconize
      super.setIcon(isIconizing);
      if (!isIconizing && wasMaximized)
      {
         setMaximum(true);
      }
   } // end setIcon()

   public void setMaximum(boolean isMaximizing) throws PropertyVetoException 
   {
      super.setMaximum(isMaximizing); 
      InternalFrameUI ui = getUI();
      if (ui instanceof BasicInternalFrameUI) 
      { 
         BasicInternalFrameUI iUI = (BasicInternalFrameUI)ui;
         if (isMaximizing) 
         { // Maximizing: drop the title pane
            WindowHandle.setPendingFocus(owner, true);

          iUI.setNorthPane(null);
          if (WindowHandle.activeFrame == owner)
          {
             MainFrame.getInstance2().setActiveDocument(owner, WindowHandle.isPendingFocus(owner));
          }
         } 
         else 
         { // Restoring: updateUI recreates the title pane
            WindowHandle.setPendingFocus(owner, false);
            if (WindowHandle.activeFrame == owner)
            {
               MainFrame.getInstance2().setActiveDocument(owner, WindowHandle.isPendingFocus(owner));
            }
          updateUI();
         } // end else not maximized
         revalidate();
      } // end if()
   } // end setMaximum()
        
   /**
    * Returns the insets supplied by WindowHandle while maximized.
    */
   public Insets getInsets()
   {
      if (isMaximum()) 
   	  {
         return WindowHandle.getEmptyInsets();
   	  }
   	  return super.getInsets();
   } // end getInsets()

   // re-applies the maximized state after a UI change
   public void updateUI() 
   {
      super.updateUI();
      if (isMaximum()) 
      {
         boolean wasPending = WindowHandle.isPendingFocus(owner);
         WindowHandle.setPendingFocus(owner, false);
         try
         {
            setMaximum(true);
         }
         catch (PropertyVetoException neverVetoed)
         {
         } // end catch()
         if (wasPending != WindowHandle.isPendingFocus(owner) && WindowHandle.activeFrame == owner)
         {
            MainFrame.getInstance2().setActiveDocument(owner, WindowHandle.isPendingFocus(owner));
         } // end if() changed pending
      } // end if()
   }//end updateUI()

   // static accessor for the remembered maximized state
   static boolean getWasMaximized(MaximizableInternalFrame frame)
   {
      return frame.wasMaximized;
   } // end getWasMaximized()

   // static setter for the remembered maximized state
   static boolean setWasMaximized(MaximizableInternalFrame frame, boolean wasMaximized)
   {
      frame.wasMaximized = wasMaximized;
      return wasMaximized;
   } // end setWasMaximized()
} // end class MaximizableInternalFrame
