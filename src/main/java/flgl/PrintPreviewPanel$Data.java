/*
 * Supplies the orientation, the page grid size and the rendering resolution to the preview.
 */
package flgl;

public interface PrintPreviewPanel$Data {
   public boolean isLandscape();
   
   public int getHorizontalPages();
   
   public int getVerticalPages();
   
   public int getHorizontalResolution();

   public int getVerticalResolution();
}
