/*
 * Passes scroll offsets on to one view's PerViewData, and sets its lock flag while the position is
 * being adjusted.
 */
package flgl;

class PerViewScrollElement extends ScrollElement
{
   private final Layout.PerViewData perViewData;

   PerViewScrollElement(Layout.PerViewData perViewData)
   {
      this.perViewData = perViewData;
   }

   public void setPosition(double xOffset, double yOffset)
   {
      this.perViewData.setPosition(xOffset, yOffset);
   }

   public void setAdjusting(boolean adjusting)
   {
      this.perViewData.setLockFlag(adjusting);
   }
}
