/*
 * Turns a popup trigger on the panel into a context menu and shows it at the click point. When the
 * owner has a handler, the menu comes from that handler's createPanel; otherwise it comes from
 * VariablePanel.getPopupMenu.
 */
package app.ui2;

import app.ui.ContextMenu;
import app.ui.PopupMouseAdapter2;

import java.awt.Component;

class ContextMenuHandler extends PopupMouseAdapter2 {
    private final VariablePanel owner;

    ContextMenuHandler(VariablePanel owner) {
        this.owner = owner;
    }

    public void onPopup(Component component, int x, int y) {
        {
            ContextMenu menu = null;

            if (owner.getHandler() != null) {
                menu = owner.getHandler().createPanel(null,
                                               false,false, false);
            }
            else {
                menu = VariablePanel.getPopupMenu(owner);
            }

            // When neither source yields a menu, the trigger is ignored.
            if (menu != null) {
                menu.pending = null;
                menu.show(component, x, y);
            }
        }
    }
}
