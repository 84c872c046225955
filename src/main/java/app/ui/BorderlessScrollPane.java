package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

// scroll pane of a chooser's accessory: keeps no border when the look and feel changes
class BorderlessScrollPane extends JScrollPane {

    BorderlessScrollPane(FileChooser chooser, Component view) {
        super(view);
    }

    public void updateUI() {
        super.updateUI();
        // updateUI installs the look and feel's border again, so it is removed after every call.
        setBorder(null);
    }
}
