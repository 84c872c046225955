package app.ui2;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Provide data in an own format as well as a plain string.<br>
 * This is a StringSelection to make sure clipboard works.
 **/public class TransferableText extends StringSelection
                implements Transferable, ClipboardOwner {

  private String selectedText;

  /** Own data format.<br>
   */  public static DataFlavor flavor
                = new DataFlavor( new TextData().getClass(),
                            unscramble(""));

  private TextData payload = new TextData();

//============================ primary methods =============================

  /** Use the same text for both formats.<br>
   */  public TransferableText( String selected) {
        super( selected);
        payload.text = selected;
    }

  /** Build own-format & string versions with different text.<br>
   */  public TransferableText( String payloadText, String plainText) {
    super( plainText);
    payload.text = payloadText;
  }

//============================= transferable methods ===========================

  /** Return list of available formats.<br>
   */  public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] stringFlavors = super.getTransferDataFlavors();
        DataFlavor[] total = new DataFlavor[stringFlavors.length + 1];

        total[0] = flavor;

        for( int i = 0; i < stringFlavors.length; i++)
            total[i + 1] = stringFlavors[i];

        return total;
    }

  /** Test whether particular format is supported as transfer source.<br>
   */  public boolean isDataFlavorSupported( DataFlavor flavor1)
    { return flavor.equals(flavor1) || super.isDataFlavorSupported( flavor1); }

  /** Get actual transfer source in indicated format.<br>
   */  public Object getTransferData( DataFlavor flavor1)
        throws UnsupportedFlavorException, IOException {

        if( flavor1.equals( flavor)) return payload;

        return super.getTransferData( flavor1);
    }

  /** We lose ownership; drop the payload.<br>
   */  public void lostOwnership( Clipboard clipboard, Transferable trx)
        { payload = null; }

//=============================== helper methods ===============================

  /** Decode scrambled string.<br>
   */  private static String unscramble( String text) {
      char[] chars = text.toCharArray();
      for (int i = 0, j = chars.length; i < j; i++)
        chars[i] ^= (char) ((i % 5 == 0) ? 60 : ((i % 5 == 1) ? 43 :
                                ((i % 5 == 2) ? 34 : ((i % 5 == 3) ? 63 : 5))));
      return new String(chars);}

}
