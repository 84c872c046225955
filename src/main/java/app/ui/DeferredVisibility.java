/*
 * Makes a component visible once show() and setComponent have both been called, in either order.
 */
package app.ui;

import java.awt.Component;

public class DeferredVisibility {

    private Component component;

    private boolean pending;

    public synchronized void show () {
        if (component != null) {
            component.setVisible(true);
            component = null;
        }
        // pending stays set, so every later setComponent shows its component at once.
        pending = true;
    }

    public synchronized void setComponent (Component c) {
        component = c;
        if (pending) {
            component.setVisible(true);
            component = null;
        }
    }
}
