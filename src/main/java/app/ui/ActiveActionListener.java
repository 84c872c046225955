package app.ui;

import java.awt.event.ActionListener;

/** An action listener that can report whether it is active. */
public interface ActiveActionListener extends ActionListener {
    /** Returns whether this listener is active. */
    public boolean isActive();
}
