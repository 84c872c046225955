package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

// path field of a chooser: a long path is clipped, it does not widen the dialog
class ClippedTextField extends JTextField {

    private final FileChooser chooser;

    ClippedTextField(FileChooser chooser) {
        this.chooser = chooser;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // The field is never wider than the chooser's own preferred width, so a long path is
        // clipped.
        d.width = Math.min(d.width, chooser.getPreferredSize().width);
        return d;
    }
}
