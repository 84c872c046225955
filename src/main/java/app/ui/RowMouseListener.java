/*
 * Maps pointer positions along the histogram's bar axis to row numbers in the view's model. Moving
 * the pointer updates hoverIndex and writes a status line with the row and each visible column's
 * value. Dragging extends a selection from an anchor row and scrolls the model when the pointer
 * passes either end of the plot. The axis is x, or y when verticalLayout is set; rows start
 * plotOffset pixels in, are barSize pixels each, and count from scrollTop.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class RowMouseListener implements MouseMotionListener {
    private final HistogramView owner;

    RowMouseListener(HistogramView owner) {
        this.owner = owner;
    }

    public void mouseMoved(MouseEvent mme) {
        // A bar size of zero would make the division below fail, so hovering does nothing until
        // bars have a size.
        if (HistogramView.getBarSize(this.owner) == 0) return;
        int pos = mme.getX();
        if (HistogramView.getModel(this.owner).verticalLayout) pos = mme.getY();
        // Positions inside the leading offset area belong to no row.
        if (pos < HistogramView.getPlotOffset(this.owner)) return;
        // With scrollTop 10, plotOffset 20, barSize 5 and pos 47, nr is 10 + 27 / 5 = 15.
        int nr = HistogramView.getModel(this.owner).scrollTop + (pos - HistogramView.getPlotOffset(this.owner)) / HistogramView.getBarSize(this.owner);
        // Clamps to the last visible row, so a pointer past the final bar reports that bar.
        if (nr > HistogramView.getModel(this.owner).scrollTop + HistogramView.getModel(this.owner).visibleRows - 1)
            nr = HistogramView.getModel(this.owner).scrollTop + HistogramView.getModel(this.owner).visibleRows - 1;
        // The status text is rebuilt only when the hovered row changes.
        if (nr == HistogramView.getModel(this.owner).hoverIndex) return;
        HistogramView.getModel(this.owner).hoverIndex = nr;
        StringBuffer sb = new StringBuffer(HistogramView.getModel(this.owner).fileDir);
        // Rows are shown to the user counting from 1.
        sb.append(new StringBuffer(" ").append(nr + 1).toString());
        for (int i = 0; i < HistogramView.getModel(this.owner).columnNames.length; ++i)
            if (HistogramView.getModel(this.owner).columnVisible[i]) {
                sb.append(new StringBuffer(RowMouseListener.decode("")).append(HistogramView.getModel(this.owner).columnNames[i]).append(" ").append(MatrixWindow.df.format(HistogramView.getModel(this.owner).values[nr][i])).toString());
                // A column's weight is appended only when more than one column is visible and that
                // weight is not exactly 1.0.
                if (HistogramView.getModel(this.owner).numVisible > 1 && HistogramView.getModel(this.owner).weights[i] != 1.0)
                    sb.append(new StringBuffer("").append(HistogramView.getModel(this.owner).weights[i]).toString());
            }
        HistogramView.getModel(this.owner).statusLabel.setText(new String(sb));
    }

    public void mouseDragged(MouseEvent mae) {
        int nr;
        int pos = mae.getX();
        if (HistogramView.getModel(this.owner).verticalLayout) pos = mae.getY();
        // Same position-to-row formula as mouseMoved; positions before the plot offset give rows
        // below scrollTop, which the next block handles.
        nr = HistogramView.getModel(this.owner).scrollTop + (pos - HistogramView.getPlotOffset(this.owner)) / HistogramView.getBarSize(this.owner);
        // Above scrollTop: a pointer before the component's start (negative pos) scrolls back by
        // pos / barSize plus one row, floored at 0, and selects that row; otherwise the row is
        // clamped to scrollTop. With scrollTop 10, barSize 5 and pos -12, Java's truncating
        // division gives 10 + (-2) - 1 = 7.
        if (nr < HistogramView.getModel(this.owner).scrollTop) if (pos < 0) {
            nr = HistogramView.getModel(this.owner).scrollTop + pos / HistogramView.getBarSize(this.owner) - 1;
            if (nr < 0) nr = 0;
            HistogramView.getModel(this.owner).scrollTop = nr;
        } else nr = HistogramView.getModel(this.owner).scrollTop;
        // Past the last visible row: beyond the component's width, the view scrolls forward so the
        // pointed row becomes the last visible one, capped at the final row with scrollTop floored
        // at 0. For scrollTop 10, visibleRows 20, width 400, barSize 5 and pos 415, nr is 33 and
        // scrollTop becomes 14. In both cases nr ends at the last visible row.
        if (nr > HistogramView.getModel(this.owner).scrollTop + HistogramView.getModel(this.owner).visibleRows - 1) {
            if (pos > this.owner.getWidth()) {
                nr = HistogramView.getModel(this.owner).scrollTop + HistogramView.getModel(this.owner).visibleRows + (pos - this.owner.getWidth()) / HistogramView.getBarSize(this.owner);
                if (nr > HistogramView.getModel(this.owner).values.length - 1) nr = HistogramView.getModel(this.owner).values.length - 1;
                HistogramView.getModel(this.owner).scrollTop = nr - (HistogramView.getModel(this.owner).visibleRows - 1);
                if (HistogramView.getModel(this.owner).scrollTop < 0) HistogramView.getModel(this.owner).scrollTop = 0;
            }
            nr = HistogramView.getModel(this.owner).scrollTop + HistogramView.getModel(this.owner).visibleRows - 1;
        }
        // An anchorRow of -1 means no anchor yet; the first dragged row becomes the anchor and a
        // one-row selection.
        if (HistogramView.getModel(this.owner).anchorRow == -1) HistogramView.getModel(this.owner).anchorRow = HistogramView.getModel(this.owner).selStart = HistogramView.getModel(this.owner).selEnd = nr;
        else {
            int oldStart = HistogramView.getModel(this.owner).selStart;
            int oldEnd = HistogramView.getModel(this.owner).selEnd;
            // The selection always runs from the smaller to the larger of the anchor and the
            // current row.
            if (nr < HistogramView.getModel(this.owner).anchorRow) {
                HistogramView.getModel(this.owner).selStart = nr;
                HistogramView.getModel(this.owner).selEnd = HistogramView.getModel(this.owner).anchorRow;
            } else {
                HistogramView.getModel(this.owner).selEnd = nr;
                HistogramView.getModel(this.owner).selStart = HistogramView.getModel(this.owner).anchorRow;
            }
            // When the range is unchanged, the method returns before the detail refresh and the
            // repaint.
            if (oldStart == HistogramView.getModel(this.owner).selStart && oldEnd == HistogramView.getModel(this.owner).selEnd) return;
        }
        HistogramView.getModel(this.owner).showSelectedDetail();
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
