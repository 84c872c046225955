/*
 * Serves as a TabStrip's secondaryPopup: after it closes, a checked but unarmed owner is
 * revalidated and repainted so the strip can collapse again.
 */
package app.ui;

import java.awt.event.ActionListener;

class TabPopupMenu extends ContextMenu
{
  TabPopupMenu(TabStrip owner, Object[] items, ActionListener listener)
  { super(items,listener); this.owner=owner;}
  private final TabStrip owner;
  @Override
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (!visible && TabStrip.isCheckedOf(owner) && 
            !TabStrip.isArmedOf(owner))
    {
      owner.revalidate();
      owner.repaint();
    }
  }
}
