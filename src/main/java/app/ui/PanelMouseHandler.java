/*
 * Mouse handler for a HistogramView that turns a press into a single-row selection in the view's
 * model. It works in a layout-neutral frame where x runs along the bars and y across them,
 * swapping the event coordinates when the model is vertical. A press outside the plot clears the
 * selection. A press on a bar selects it, makes it the anchor and shows its detail, and a release
 * clears only the anchor.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelMouseHandler
        extends MouseAdapter
{
    private final HistogramView owner;

    PanelMouseHandler(HistogramView p_owner)
    {
        owner = p_owner;
    }

    public void mousePressed(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();

        if (HistogramView.getModel(owner).verticalLayout)
        {
            // After the swap, x always measures along the bar axis, whatever the layout.
            y = x;
            x = e.getY();
        }

        // A press counts as outside when x lies before the plot offset, or when y lies beyond the
        // plot length: greater than it in the horizontal layout, less than it in the vertical one.
        if (x < HistogramView.getPlotOffset(owner) ||
            (!HistogramView.getModel(owner).verticalLayout && (y > HistogramView.getPlotLength(owner))) || (HistogramView.getModel(owner).verticalLayout && (y < HistogramView.getPlotLength(owner))))
        {
            // If nothing is selected, the view returns without repainting.
            if (HistogramView.getModel(owner).selStart == -1)
            {
                return;
            }
            HistogramView.getModel(owner).selStart = HistogramView.getModel(owner).selEnd = HistogramView.getModel(owner).anchorRow = -1;
            owner.repaint();
            return;
        }
        // The row is scrollTop plus the number of whole bars past the plot offset; for example
        // scrollTop 10, offset 40, bar size 8 and x 65 give 10 + 25/8 = 13.
        int i = HistogramView.getModel(owner).scrollTop + (x - HistogramView.getPlotOffset(owner)) / HistogramView.getBarSize(owner);
        // The index is clamped to the last visible row, scrollTop + visibleRows - 1, so a press
        // beyond the final bar selects that bar.
        if (i > (HistogramView.getModel(owner).scrollTop + HistogramView.getModel(owner).visibleRows) - 1)
        {
            i = (HistogramView.getModel(owner).scrollTop + HistogramView.getModel(owner).visibleRows) - 1;
        }
        // Pressing the row that is already the single selection changes nothing and skips the
        // repaint.
        if (i == HistogramView.getModel(owner).selStart && i == HistogramView.getModel(owner).selEnd)
        {
            return;
        }
        HistogramView.getModel(owner).anchorRow = HistogramView.getModel(owner).selStart = HistogramView.getModel(owner).selEnd = i;
        HistogramView.getModel(owner).showSelectedDetail();
        owner.repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
        // Only the anchor is reset; the selection itself stays.
        HistogramView.getModel(owner).anchorRow = -1;
    }
}
