package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

// text field that asks for no more width than its minimum; the layout widens it
class CompactTextField extends JTextField {

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // The preferred width equals the minimum, so any extra width comes only from the layout.
        d.width = getMinimumSize().width;
        return d;
    }
}
