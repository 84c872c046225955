/*
 * Keeps a MainFrame reference and, once its native peer exists, sets the window icon through
 * W32Native from a file under the application directory, but only where PlatformInfo.isTypeOne()
 * is true.
 */
package app.ui;

import java.io.File;

import javax.swing.JFrame;

import nativ.W32Native;

class NativeOwnerFrame extends JFrame
{
   private final MainFrame owner;

   NativeOwnerFrame(MainFrame owner)
   {
      this.owner = owner;
   } // end ctor NativeOwnerFrame()

   // JComponent interface
   public void addNotify()
   {
      super.addNotify();
      // Runs after super.addNotify so the frame has its peer when W32Native is called; elsewhere
      // the default icon stays.
      if (PlatformInfo.isTypeOne())
      {
         W32Native.setIcon(this, new File(MainFrame.getAppDir(), decodeString("")).getAbsolutePath());
      }
   } // end addNotify()

// XOR-decodes an encoded string
private static String decodeString(String sourceString)
{
   // XORs each character with one of five fixed values chosen by its index modulo 5.
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar = 127; break; case 1 : xorChar =  85; break; case 2 : xorChar =  89; break; case 3 : xorChar =  43; break;
         default : xorChar = 117;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString()

} // end class NativeOwnerFrame
