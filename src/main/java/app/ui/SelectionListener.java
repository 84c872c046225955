/*
 * Action listener that forces its MainFrame to lay out again. It widens the frame by one pixel and
 * validates, then restores the width and validates again.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener implements ActionListener {

    private final MainFrame panel;

    SelectionListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // getSize returns a new Dimension, so changing it does not affect the frame until setSize
        // is called.
        Dimension size = panel.getSize();
        // briefly change the width to force a relayout
        ++size.width;
        panel.setSize(size);
        panel.validate();
        --size.width;
        panel.setSize(size);
        panel.validate();
    }
}
