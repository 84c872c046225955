/*
 * Passes scale changes on to one view's PerViewData, and sets its lock flag while the scale is
 * being adjusted.
 */
package flgl;

class PerViewScaleElement extends ScaleElement
{
   private final Layout.PerViewData perViewData;

   PerViewScaleElement(Layout.PerViewData perViewData)
   {
      this.perViewData = perViewData;
   }

   public void setScale(double scale)
   {
      Layout.PerViewData.applyScale(this.perViewData, scale);
   }

   public void setAdjusting(boolean adjusting)
   {
      this.perViewData.setLockFlag(adjusting);
   }
}
