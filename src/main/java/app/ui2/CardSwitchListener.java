/*
 * On each newly selected card, builds that card's viewer on first selection, shows it and records
 * the choice. Populating and rebuilding flags on ViewerPanel suppress the whole switch or only the
 * final registration with the handler.
 */
package app.ui2;

import app.debug.ThreadListener;
import app.debug.ViewerEntry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

/** Which panel is showing changed.<br>
 */class CardSwitchListener implements ItemListener {
  private final ViewerPanel owner;

  CardSwitchListener(ViewerPanel owner) { this.owner = owner; }
  public void itemStateChanged(ItemEvent e) {
    // Deselect events are dropped, so each switch is handled once.
    if( e.getStateChange() != ItemEvent.SELECTED) return;
    if(ViewerPanel.isPopulating()) return;
    CardItem item = (CardItem) e.getItem();

    if( !item.built) {

      // Set before the factory check, so an item without a factory is never retried.
      item.built = true;
      ViewerEntry factory = item.factory;
      if( factory != null)
      {
        // build the panel the first time it is shown
        factory.viewer.build( factory.initData);
        JComponent panel = factory.viewer.getComponent();
        // Keeps the panel array in step with the card layout, using the item's index.
        ViewerPanel.nodesOf(owner)[item.index] = panel;
        ViewerPanel.cardPanelOf(owner).add( panel, item.id);
      }
    }

    ViewerPanel.cardsOf(owner).show(ViewerPanel.cardPanelOf(owner), item.id);

    ThreadListener handler = ViewerPanel.hostOf(owner).getHandler();
    if(handler == null) return;

    // The label is stored under the handler-formatted key in both the per-panel map and the shared
    // map.
    if(ViewerPanel.valueOf(owner) != null) {
      // remember the chosen panel
      String key = handler.formatValue(ViewerPanel.valueOf(owner));
      ViewerPanel.selectedByKeyOf(owner).put( key, item.label);
      ViewerPanel.selectedNamesMap().put( key, item.label);
    }

    if(ViewerPanel.isRebuilding()) return;
    handler.registerProvider(owner);
  }
}
