package app.ui2;

import app.debug.Refreshable;
import app.debug.ViewerEntry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

/** Which panel is showing changed.<br>
 */class CardSwitchListener implements ItemListener {
  private final ViewerPanel owner;

  CardSwitchListener(ViewerPanel owner) { this.owner = owner; }
  public void itemStateChanged(ItemEvent e) {
    if( e.getStateChange() != ItemEvent.SELECTED) return;
    if(ViewerPanel.isSwitchSuppressed()) return;
    CardItem item = (CardItem) e.getItem();

    if( !item.built) {

      item.built = true;
      ViewerEntry factory = item.factory;
      if( factory != null)
      {
        // build the panel the first time it is shown
        factory.view.build( factory.context);
        JComponent panel = factory.view.getComponent();
        ViewerPanel.getPanels(owner)[item.index] = panel;
        ViewerPanel.getCardPanel(owner).add( panel, item.id);
      }
    }

    ViewerPanel.getCardLayout(owner).show(ViewerPanel.getCardPanel(owner), item.id);

    Refreshable handler = ViewerPanel.getSelectionSource(owner).getHandler();
    if(handler == null) return;

    if(ViewerPanel.getStateKey(owner) != null) {
      // remember the chosen panel
      String key = handler.getKey(ViewerPanel.getStateKey(owner));
      ViewerPanel.getSelections(owner).put( key, item.label);
      ViewerPanel.getSharedSelections().put( key, item.label);
    }

    if(ViewerPanel.isNotifySuppressed()) return;
    handler.refresh(owner);
  }
}
