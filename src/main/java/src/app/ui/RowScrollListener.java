package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class RowScrollListener implements AdjustmentListener {
    private final MatrixWindow owner;

    RowScrollListener(MatrixWindow owner) {
        this.owner = owner;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (MatrixWindow.getScrollTop(this.owner) == e.getValue()) return;
        MatrixWindow.setScrollTop(this.owner, e.getValue());
        if (MatrixWindow.isFollowMode(this.owner)) {
            MatrixWindow.getOwner(this.owner).selectEntry(MatrixWindow.getDataSet(this.owner).entries[MatrixWindow.getScrollTop(this.owner)], false);
            MatrixWindow.computeRangeOf(this.owner, MatrixWindow.getOwner(this.owner).getRangeStart(), MatrixWindow.getOwner(this.owner).getRangeEnd());
        }
        MatrixWindow.getGridView(this.owner).repaint();
    }
}
