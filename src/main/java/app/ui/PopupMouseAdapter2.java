package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A special MouseAdapter for handling popup events.
 * Popup triggers on release are ignored once a popup trigger
 * has been seen on a press.
 */

public abstract class PopupMouseAdapter2 extends MouseAdapter {
    public abstract void onPopup(Component c, int x, int y);
    
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popup = true;
            Component c = e.getComponent();
            if (c.isEnabled())
                onPopup(c, e.getX(), e.getY());
            }
        }
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && !popup) {
            Component c = e.getComponent();
            if (c.isEnabled())
                onPopup(c, e.getX(), e.getY());
            }
        }
    
    private boolean popup;
    }
