package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

// drags a tab of the strip sideways; on release the strip lays its tabs out in their new order
class DragHandler extends MouseInputAdapter {
    private final TabStrip strip;

    DragHandler(TabStrip strip) {
        this.strip = strip;
    }

    public void mousePressed(MouseEvent e) {
        TabStrip.setPinned(strip, (JComponent) e.getComponent());
        // where the tab was grabbed
        TabStrip.setPinnedIndex(strip, e.getX());
        TabStrip.setPinnedFlag(strip, false);
    }

    public void mouseDragged(MouseEvent e) {
        JComponent tab = TabStrip.getPinned(strip);
        if (tab == null)
            return;
        TabStrip.setPinnedFlag(strip, true);
        // Event x is relative to the tab, so the grab offset is kept: tab at 100, grabbed at 10,
        // pointer at 25 gives 115.
        int x = tab.getX() + e.getX() - TabStrip.pinnedIndexOf(strip);
        x = Math.max(0, Math.min(x, strip.getWidth() - tab.getWidth()));
        tab.setLocation(x, tab.getY());
        strip.repaint();
    }

    public void mouseReleased(MouseEvent e) {
        TabStrip.setPinned(strip, null);
        // Only a drag sets the flag, so a plain click leaves the layout alone.
        if (TabStrip.isPinnedFlag(strip)) {
            TabStrip.setPinnedFlag(strip, false);
            strip.doLayout();
            strip.repaint();
        }
    }
}
