package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The scroll pane of a list-like table: the empty part below the rows takes the table's
 * background, also after a change of the look and feel.
 */
class ThemedScrollPane extends JScrollPane {
    private final Component view;

    ThemedScrollPane(Component owner, Component view) {
        super(view);
        this.view = view;
        getViewport().setBackground(view.getBackground());
    }

    public void updateUI() {
        // Runs after super, so the colours of the new look and feel do not cover the view's
        // background.
        super.updateUI();
        // updateUI already runs inside the JScrollPane constructor, before view is assigned, so
        // view can be null here.
        if (view != null) {
            getViewport().setBackground(view.getBackground());
        }
    }
}
