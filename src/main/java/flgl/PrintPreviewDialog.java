package flgl;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.SwingUtilities;

/**
 * The print preview of a layout, shown in a dialog; closing hides the dialog.
 */
class PrintPreviewDialog extends PrintPreviewPanel
{
   private final Layout layout;

   PrintPreviewDialog(Layout layout, Printable printable, PageFormat pageFormat, Layout.PrintData data)
   {
      super(printable, pageFormat, data);
      this.layout = layout;
   }

   public void close()
   {
      // The panel must sit inside a window, otherwise there is no ancestor to hide. The window is
      // hidden, not disposed.
      SwingUtilities.getWindowAncestor(this).setVisible(false);
      // the preview sized the nodes for the printer
      layout.repaintViews(true);
   }
}
