/*
 * Sets a native icon from a file under the application directory, but only on type-one platforms
 * and when a file name was given; otherwise the default icon stays.
 */
package app.ui;

import java.io.File;

import javax.swing.JFrame;

import nativ.W32Native;

public class NativeTitleFrame extends JFrame
{
   private String fileName;
   public NativeTitleFrame(String fileName)
   {
      this.fileName = fileName;
      // Attaches WindowHandle's shared no-op window listener.
      addWindowListener(WindowHandle.NOOP_WINDOW_LISTENER);
   } // end NativeTitleFrame()
   
   // JComponent interface         
   public void addNotify()
   {
      super.addNotify();
      if (!PlatformInfo.isTypeOne())
      {
         return;
      }
      if (fileName != null)
      {
         W32Native.setIcon(this, new File(MainFrame.getAppDir(), fileName).getAbsolutePath());       
      }
   } // end addNotify()
} // end class NativeTitleFrame
