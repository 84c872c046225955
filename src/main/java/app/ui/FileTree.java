/*
 * A JTree that shows a row's label as a tooltip only when the label is clipped by the visible
 * area, and whose prefix search ignores case and wraps around all rows. Both features take the
 * text from the cell renderer or convertValueToText, so a subclass that changes the text changes
 * both. Calling setToolTipText("") in the constructors registers the tree with the tooltip
 * manager, so getToolTipText is consulted.
 */
package app.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FileTree extends JTree {

    public FileTree (TreeNode root)
           { super(root); setToolTipText(""); }

    public FileTree (TreeModel model)
           { super(model); setToolTipText(""); }


    public String getToolTipText (MouseEvent e)
    {   int x=e.getPoint().x, y=e.getPoint().y;
        int row;
        TreePath path = getClosestPathForLocation(x, y);
        // No tooltip when no path or row lies under the pointer.
        if (path == null || (row = getRowForPath(path)) < 0) return null;
        Rectangle bounds = getRowBounds(row);
        // getClosestPathForLocation also returns the nearest row when the pointer is below the
        // last row, so a y outside the row's bounds means no tooltip.
        if (y < bounds.y || y > bounds.y + bounds.height) return null;
        TreeNode node = (TreeNode)path.getLastPathComponent();
        JLabel renderer = (JLabel)getCellRenderer().getTreeCellRendererComponent(this,
                                    node, isRowSelected(row), isExpanded(row),
                                    node.isLeaf(), row, false);
        Font f = renderer.getFont();
        if (f == null) return null;
        FontMetrics fm = renderer.getFontMetrics(f);
        // xx starts as a quarter of the width of 'i' for left padding. It then grows by the icon
        // width plus the gap, so the bounds cover the text alone.
        int xx = fm.charWidth('i') / 4;
        Icon icon = renderer.getIcon();
        if (icon != null)  xx += icon.getIconWidth() + renderer.getIconTextGap();

        // only show the tooltip when the label text is not fully visible
        Rectangle r2 = getVisibleRect();
        // A sixth of the font height is trimmed top and bottom, and the padding on the right. The
        // tooltip appears only when this text area is non-empty and not wholly inside the visible
        // rectangle.
        bounds.y += fm.getHeight() / 6;
        bounds.x += xx;
        bounds.width -= xx;
        bounds.width -= fm.charWidth('i') / 4;
        bounds.height -= (fm.getHeight() / 6 * 2);
        return (bounds.width > 0 && ! r2.contains(bounds) ? renderer.getText() : null);
    }


    public TreePath getNextMatch (String prefix, int startingRow, Position.Bias bias)
    {   int namesCount = getRowCount();
        if (namesCount == 0)  return null;
        // An empty tree returns null before these checks, so the exceptions are thrown only when
        // there are rows.
        if (prefix == null)   throw new IllegalArgumentException();
        if (startingRow < 0 || startingRow >= namesCount) throw new IllegalArgumentException();
        // Both the prefix and each name are upper-cased, so the match ignores case.
        prefix = prefix.toUpperCase();
        int step = (bias == Position.Bias.Forward ? 1 : -1);
        int coordinate = startingRow;
        do {
            TreePath path = getPathForRow(coordinate);
            String name = convertValueToText(path.getLastPathComponent(), isRowSelected(coordinate),
                                             isExpanded(coordinate), true, coordinate, false);
            if (name != null && name.toUpperCase().startsWith(prefix))  return path;
            // The index wraps around: with 5 rows, going backward from 0 reaches 4, and going
            // forward from 4 reaches 0. The loop ends on returning to startingRow, so each row is
            // checked once.
            coordinate += step; if (coordinate < 0) coordinate += namesCount;
                else if (coordinate >= namesCount)  coordinate -= namesCount;
        } while (coordinate != startingRow);
        return null;
    }

}
