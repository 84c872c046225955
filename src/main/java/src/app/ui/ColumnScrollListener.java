package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ColumnScrollListener implements AdjustmentListener {
    private final MatrixWindow owner;

    ColumnScrollListener(MatrixWindow owner) {
        this.owner = owner;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        MatrixWindow.setZoom(this.owner, e.getValue());
        if (MatrixWindow.isFollowMode(this.owner)) MatrixWindow.setScrollTop(this.owner, MatrixWindow.getCurrentRow(this.owner));
        MatrixWindow.getGridView(this.owner).repaint();
    }
}
