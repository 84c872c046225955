package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose viewport has the background of its view, also after
 * the look and feel changes, so that the area below the rows of a table
 * looks like the table.
 */
public class SyncBackgroundScrollPane extends JScrollPane {

    public SyncBackgroundScrollPane(Component view) {
        super(view);
        getViewport().setBackground(view.getBackground());
    }

    public void updateUI() {
        // Runs after super, so the colours of the new look and feel do not cover the view's
        // background.
        super.updateUI();
        // updateUI can run before a viewport or a view exists, and then there is nothing to match.
        if (getViewport() != null && getViewport().getView() != null)
            getViewport().setBackground(getViewport().getView().getBackground());
    }
}
