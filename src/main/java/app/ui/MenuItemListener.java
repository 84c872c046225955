/*
 * Handles check-box menu toggles. It matches the action command to a column name, stores the check
 * state as that column's visibility, then recomputes the maximum value and repaints.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class MenuItemListener implements ActionListener {
    private final MatrixWindow owner;

    MenuItemListener(MatrixWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        String name = e.getActionCommand();
        boolean state = ((JCheckBoxMenuItem) e.getSource()).getState();
        // Only the first matching name is updated; a command that matches no column changes
        // nothing but still triggers the recompute and repaint.
        for (int i = 0; i < this.owner.columnNames.length; ++i)
            if (name.equals(this.owner.columnNames[i])) {
                this.owner.columnVisible[i] = state;
                break;
            }
        this.owner.computeMaxValue();
        this.owner.gridView.repaint();
    }
}
