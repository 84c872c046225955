package app.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

// a combo box that chooses a card: it keeps the width of its longest item
public class ChooserComboBox extends JComboBox {

    public ChooserComboBox() {
        setEditable(false);
    }

    public Dimension getMaximumSize() {
        // A layout never stretches the box wider than its preferred size.
        return getPreferredSize();
    }
}
