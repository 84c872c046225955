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

        if (MatrixWindow.isVerticalLayout(HistogramView.getModel(owner)))
        {
            y = x;
            x = e.getY();
        }

        if (x < HistogramView.getPlotOffset(owner) ||
            (!MatrixWindow.isVerticalLayout(HistogramView.getModel(owner)) && (y > HistogramView.getPlotLength(owner))) || (MatrixWindow.isVerticalLayout(HistogramView.getModel(owner)) && (y < HistogramView.getPlotLength(owner))))
        {
            if (MatrixWindow.getSelStart(HistogramView.getModel(owner)) == -1)
            {
                return;
            }
            MatrixWindow.setSelStart(HistogramView.getModel(owner), MatrixWindow.setSelEnd(HistogramView.getModel(owner), MatrixWindow.setAnchorRow(HistogramView.getModel(owner), -1)));
            owner.repaint();
            return;
        }
        int i = MatrixWindow.getScrollTop(HistogramView.getModel(owner)) + (x - HistogramView.getPlotOffset(owner)) / HistogramView.getBarSize(owner);
        if (i > (MatrixWindow.getScrollTop(HistogramView.getModel(owner)) + MatrixWindow.getVisibleRows(HistogramView.getModel(owner))) - 1)
        {
            i = (MatrixWindow.getScrollTop(HistogramView.getModel(owner)) + MatrixWindow.getVisibleRows(HistogramView.getModel(owner))) - 1;
        }
        if (i == MatrixWindow.getSelStart(HistogramView.getModel(owner)) && i == MatrixWindow.getSelEnd(HistogramView.getModel(owner)))
        {
            return;
        }
        MatrixWindow.setAnchorRow(HistogramView.getModel(owner), MatrixWindow.setSelStart(HistogramView.getModel(owner), MatrixWindow.setSelEnd(HistogramView.getModel(owner), i)));
        MatrixWindow.callShowDetail(HistogramView.getModel(owner));
        owner.repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
        MatrixWindow.setAnchorRow(HistogramView.getModel(owner), -1);
    }
}
