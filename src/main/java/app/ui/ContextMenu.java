/*
 * A popup menu whose items are added by MnemonicMenu.addItems; its public pending field is cleared
 * shortly after the menu hides.
 */
package app.ui;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

public class ContextMenu extends JPopupMenu implements Runnable
{
  public Object pending;

  public ContextMenu(Object[] items, ActionListener listener)
  {
    MnemonicMenu.addItems(this, items, listener);
  }
  public ContextMenu(Object item, ActionListener listener)
  {
    MnemonicMenu.addItems(this, new Object[]{item}, listener);

  }

  @Override
public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    // The clearing is queued on the event thread through run(), so events already queued when the
    // menu hides still see pending.
    if (!visible) { 
      SwingUtilities.invokeLater(this);
    }
  }
  public void clearSelection()
  {
    if (isVisible())
    {
      MenuSelectionManager.defaultManager().clearSelectedPath();
    }
  }
  @Override
public void run()
  {
    pending = null;
  }
}
