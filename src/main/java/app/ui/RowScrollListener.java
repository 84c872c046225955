/*
 * Moves the owner's scrollTop to the scrollbar value and ignores events that leave it unchanged.
 * In follow mode it also selects the entry at the new top row and recomputes the range from the
 * resulting selection bounds, then repaints the grid.
 */
package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class RowScrollListener implements AdjustmentListener {
    private final MatrixWindow owner;

    RowScrollListener(MatrixWindow owner) {
        this.owner = owner;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (this.owner.scrollTop == e.getValue()) return;
        this.owner.scrollTop = e.getValue();
        if (this.owner.followMode) {
            this.owner.owner.select(this.owner.dataSet.entries[this.owner.scrollTop], false);
            this.owner.computeRange(this.owner.owner.getSelectionStart(), this.owner.owner.getSelectionEnd());
        }
        this.owner.gridView.repaint();
    }
}
