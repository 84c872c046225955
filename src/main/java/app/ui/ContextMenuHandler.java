/*
 * On a popup request over a window button, sets which of three tab strip menu items are enabled
 * from the button's target frame, then shows the primary popup at the click point.
 */
package app.ui;

import java.awt.Component;

class ContextMenuHandler extends PopupMouseAdapter2 {
    
    private final TabStrip popupMenu;
    
    ContextMenuHandler(TabStrip popupMenu) {
        this.popupMenu = popupMenu;
    }
    
    public void onPopup(Component invoker, int x, int y) {
        Object activeFrame = ((WindowButton) invoker).target;
        
        int state = TabStrip.getPinnedIndex(activeFrame);
        int lockingState = TabStrip.lockingStateOf(activeFrame);
        
        // Each item is enabled only when the pinned index differs from that item's value and the
        // mask test on the locking state holds; for example, a pinned index of 6 disables the
        // second item.
        TabStrip.getFirstItem().setEnabled(state != 0 && (lockingState & 0) == 0);
        TabStrip.getSecondItem().setEnabled(state != 6 && (lockingState & 6) == 6);
        TabStrip.getThirdItem().setEnabled(state != 1 && (lockingState & 1) == 1);
        TabStrip.getPrimaryPopup(popupMenu).show(invoker, x, y);                
    }
    
}
