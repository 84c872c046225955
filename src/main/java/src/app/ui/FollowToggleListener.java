package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FollowToggleListener implements ActionListener {
    private final MatrixWindow owner;

    FollowToggleListener(MatrixWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        MatrixWindow.setFollowMode(this.owner, MatrixWindow.getFollowCheckBox(this.owner).isSelected());
        if (MatrixWindow.isFollowMode(this.owner)) if (MatrixWindow.getScrollTop(this.owner) != MatrixWindow.getCurrentRow(this.owner)) if (MatrixWindow.getScrollTop(this.owner) != MatrixWindow.getCurrentRow(this.owner)) {
            MatrixWindow.setScrollTop(this.owner, MatrixWindow.getCurrentRow(this.owner));
            MatrixWindow.getGridView(this.owner).repaint();
        }
    }
}
