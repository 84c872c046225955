/*
 * Adjustment listener that copies the scrollbar value into the owner's cellSize, moves scrollTop
 * to currentRow while follow mode is on, then repaints the grid.
 */
package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ColumnScrollListener implements AdjustmentListener {
    private final MatrixWindow owner;

    ColumnScrollListener(MatrixWindow owner) {
        this.owner = owner;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        this.owner.cellSize = e.getValue();
        if (this.owner.followMode) this.owner.scrollTop = this.owner.currentRow;
        this.owner.gridView.repaint();
    }
}
