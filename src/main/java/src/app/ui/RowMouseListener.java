package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class RowMouseListener implements MouseMotionListener {
    private final HistogramView owner;

    RowMouseListener(HistogramView owner) {
        this.owner = owner;
    }

    public void mouseMoved(MouseEvent mme) {
        if (HistogramView.getBarSize(this.owner) == 0) return;
        int pos = mme.getX();
        if (MatrixWindow.isVerticalLayout(HistogramView.getModel(this.owner))) pos = mme.getY();
        if (pos < HistogramView.getPlotOffset(this.owner)) return;
        int nr = MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + (pos - HistogramView.getPlotOffset(this.owner)) / HistogramView.getBarSize(this.owner);
        if (nr > MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + MatrixWindow.getVisibleRows(HistogramView.getModel(this.owner)) - 1)
            nr = MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + MatrixWindow.getVisibleRows(HistogramView.getModel(this.owner)) - 1;
        if (nr == MatrixWindow.getHoverIndex(HistogramView.getModel(this.owner))) return;
        MatrixWindow.setHoverIndex(HistogramView.getModel(this.owner), nr);
        StringBuffer sb = new StringBuffer(MatrixWindow.getFileDir(HistogramView.getModel(this.owner)));
        sb.append(new StringBuffer(" ").append(nr + 1).toString());
        for (int i = 0; i < MatrixWindow.getColumnNames(HistogramView.getModel(this.owner)).length; ++i)
            if (MatrixWindow.getColumnVisible(HistogramView.getModel(this.owner))[i]) {
                sb.append(new StringBuffer(RowMouseListener.decode("")).append(MatrixWindow.getColumnNames(HistogramView.getModel(this.owner))[i]).append(" ").append(MatrixWindow.getNumberFormat().format(MatrixWindow.getValues(HistogramView.getModel(this.owner))[nr][i])).toString());
                if (MatrixWindow.getVisibleCount(HistogramView.getModel(this.owner)) > 1 && MatrixWindow.getWeights(HistogramView.getModel(this.owner))[i] != 1.0)
                    sb.append(new StringBuffer("").append(MatrixWindow.getWeights(HistogramView.getModel(this.owner))[i]).toString());
            }
        MatrixWindow.getStatusLabel(HistogramView.getModel(this.owner)).setText(new String(sb));
    }

    public void mouseDragged(MouseEvent mae) {
        int nr;
        int pos = mae.getX();
        if (MatrixWindow.isVerticalLayout(HistogramView.getModel(this.owner))) pos = mae.getY();
        nr = MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + (pos - HistogramView.getPlotOffset(this.owner)) / HistogramView.getBarSize(this.owner);
        if (nr < MatrixWindow.getScrollTop(HistogramView.getModel(this.owner))) if (pos < 0) {
            nr = MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + pos / HistogramView.getBarSize(this.owner) - 1;
            if (nr < 0) nr = 0;
            MatrixWindow.setScrollTop(HistogramView.getModel(this.owner), nr);
        } else nr = MatrixWindow.getScrollTop(HistogramView.getModel(this.owner));
        if (nr > MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + MatrixWindow.getVisibleRows(HistogramView.getModel(this.owner)) - 1) {
            if (pos > this.owner.getWidth()) {
                nr = MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + MatrixWindow.getVisibleRows(HistogramView.getModel(this.owner)) + (pos - this.owner.getWidth()) / HistogramView.getBarSize(this.owner);
                if (nr > MatrixWindow.getValues(HistogramView.getModel(this.owner)).length - 1) nr = MatrixWindow.getValues(HistogramView.getModel(this.owner)).length - 1;
                MatrixWindow.setScrollTop(HistogramView.getModel(this.owner), nr - (MatrixWindow.getVisibleRows(HistogramView.getModel(this.owner)) - 1));
                if (MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) < 0) MatrixWindow.setScrollTop(HistogramView.getModel(this.owner), 0);
            }
            nr = MatrixWindow.getScrollTop(HistogramView.getModel(this.owner)) + MatrixWindow.getVisibleRows(HistogramView.getModel(this.owner)) - 1;
        }
        if (MatrixWindow.getAnchorRow(HistogramView.getModel(this.owner)) == -1) MatrixWindow.setAnchorRow(HistogramView.getModel(this.owner), MatrixWindow.setSelStart(HistogramView.getModel(this.owner), MatrixWindow.setSelEnd(HistogramView.getModel(this.owner), nr)));
        else {
            int oldStart = MatrixWindow.getSelStart(HistogramView.getModel(this.owner));
            int oldEnd = MatrixWindow.getSelEnd(HistogramView.getModel(this.owner));
            if (nr < MatrixWindow.getAnchorRow(HistogramView.getModel(this.owner))) {
                MatrixWindow.setSelStart(HistogramView.getModel(this.owner), nr);
                MatrixWindow.setSelEnd(HistogramView.getModel(this.owner), MatrixWindow.getAnchorRow(HistogramView.getModel(this.owner)));
            } else {
                MatrixWindow.setSelEnd(HistogramView.getModel(this.owner), nr);
                MatrixWindow.setSelStart(HistogramView.getModel(this.owner), MatrixWindow.getAnchorRow(HistogramView.getModel(this.owner)));
            }
            if (oldStart == MatrixWindow.getSelStart(HistogramView.getModel(this.owner)) && oldEnd == MatrixWindow.getSelEnd(HistogramView.getModel(this.owner))) return;
        }
        MatrixWindow.callShowDetail(HistogramView.getModel(this.owner));
        this.owner.repaint();
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 77);
                    break;
                case 1:
                    ch = (char) (ch ^ 105);
                    break;
                case 2:
                    ch = (char) (ch ^ 39);
                    break;
                case 3:
                    ch = (char) (ch ^ 115);
                    break;
                default:
                    ch = (char) (ch ^ 113);
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars);
    }
}
