/*
 * Connects an angle element to one view's data. New angles are applied as that view's rotation,
 * and the adjusting state sets its lock flag.
 */
package flgl;

class PerViewAngleElement extends AngleElement
{
   private final Layout.PerViewData perViewData;

   PerViewAngleElement(Layout.PerViewData perViewData)
   {
      this.perViewData = perViewData;
   }

   public void setAngles(double theta, double phi)
   {
      Layout.PerViewData.applyRotation(this.perViewData, theta, phi);
   }

   public void setAdjusting(boolean adjusting)
   {
      this.perViewData.setLockFlag(adjusting);
   }
}
