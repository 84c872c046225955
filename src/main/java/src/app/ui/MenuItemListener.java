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
        for (int i = 0; i < MatrixWindow.getColumnNames(this.owner).length; ++i)
            if (name.equals(MatrixWindow.getColumnNames(this.owner)[i])) {
                MatrixWindow.getColumnVisible(this.owner)[i] = state;
                break;
            }
        MatrixWindow.recomputeMax(this.owner);
        MatrixWindow.getGridView(this.owner).repaint();
    }
}
