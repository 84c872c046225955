/*
 * Keeps the owner's follow mode in step with its check box. Turning it on while scrollTop differs
 * from currentRow jumps scrollTop to currentRow and repaints; turning it off changes only the
 * flag.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FollowToggleListener implements ActionListener {
    private final MatrixWindow owner;

    FollowToggleListener(MatrixWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.followMode = this.owner.followCheckBox.isSelected();
        if (this.owner.followMode) if (this.owner.scrollTop != this.owner.currentRow) if (this.owner.scrollTop != this.owner.currentRow) {
            this.owner.scrollTop = this.owner.currentRow;
            this.owner.gridView.repaint();
        }
    }
}
