/*
 * Any action event opens the owning panel's menu, with the panel as the invoking component; the
 * event itself is ignored.
 */
package app.ui2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forward an action to the panel.<br>
 */class CardActionListener implements ActionListener {
  private final ViewerPanel owner;

  CardActionListener(ViewerPanel owner) { this.owner = owner; }
  public void actionPerformed(ActionEvent e)
    { owner.showMenu((Component) owner); }
}
