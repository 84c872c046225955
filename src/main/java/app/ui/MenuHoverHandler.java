package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Mouse handler that shows the tab strip popup and forwards hover events to the tab strip.
 */
class MenuHoverHandler extends PopupMouseAdapter2 {
    
    private final TabStrip popupMenu;
    
    MenuHoverHandler(TabStrip popupMenu) {
        this.popupMenu = popupMenu;
    }
    
    public void onPopup(Component invoker, int x, int y) {
        TabStrip.getPopup(popupMenu).show(invoker, x, y);
    }
    
    public void mouseEntered(MouseEvent e) {
        TabStrip.showPopupDelayed(popupMenu);
    }
    
    public void mouseExited(MouseEvent e) {
        TabStrip.hidePopupDelayed(popupMenu);
    }
    
}
