/*
 * Lays out a bar of components from the left edge at their preferred widths and pins the last
 * component to the right edge. Sizes are computed from the container given to the constructor, not
 * from the parent argument the layout methods receive. Adding and removing components need no
 * bookkeeping here.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a menu bar: its components from the left at their preferred
 * widths, except the last one (the tool buttons), which stands at the right.
 */
public class RightAlignLayout implements LayoutManager {
    private final Container target;

    public RightAlignLayout(Container target) {
        this.target = target;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        // The preferred width is the sum of the visible components' widths plus the side insets,
        // and the height is the tallest one plus the top and bottom insets.
        Insets insets = target.getInsets();
        int width = 0, height = 0;
        for (int i = 0, n = target.getComponentCount(); i < n; i++) {
            Component c = target.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            width += d.width;
            height = Math.max(height, d.height);
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = target.getInsets();
        // Every component gets the container's full inner height.
        int height = target.getHeight() - insets.top - insets.bottom;
        int n = target.getComponentCount();
        int x = insets.left;
        // The last component is left out here and placed separately below.
        for (int i = 0; i < n - 1; i++) {
            Component c = target.getComponent(i);
            if (!c.isVisible())
                continue;
            int w = c.getPreferredSize().width;
            c.setBounds(x, insets.top, w, height);
            x += w;
        }
        if (n > 0) {
            Component last = target.getComponent(n - 1);
            int w = last.getPreferredSize().width;
            int right = target.getWidth() - insets.right;
            // Right-aligned unless that would overlap the others: with width 500, no insets, x =
            // 300 and w = 80 it goes to 420; with x = 450 it starts at 450 and runs past the right
            // edge.
            last.setBounds(Math.max(x, right - w), insets.top, w, height);
        }
    }
}
