/*
 * Viewport that, before each paint, takes the renderer's non-selection background as its own, so
 * empty space matches unselected tree rows. Without a renderer it keeps its own background.
 */
package app.ui2;

import java.awt.Graphics;

import javax.swing.JViewport;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeBackgroundViewport extends JViewport {
    private DefaultTreeCellRenderer renderer;

    public TreeBackgroundViewport(DefaultTreeCellRenderer renderer) {
        this.renderer = renderer;
    }
        
    public void paintComponent(Graphics g) {
        if (renderer != null) {
            setBackground(renderer.getBackgroundNonSelectionColor());
        }
        super.paintComponent(g);
    }
}
