/*
 * On a status change, selects in group A the button model of the recent item at the given index;
 * an out-of-range index throws.
 */
package app.ui;

class RowSelectListener implements UpdateListener2 {
   private final MainFrame chooser;

   RowSelectListener(MainFrame chooser) {
      this.chooser = chooser;
   }

   @Override
   public void onStatusChanged(int index) {
      MainFrame.getGroupA(this.chooser).setSelected(MainFrame.getRecentItems(this.chooser)[index].getModel(), true);
   }
}
