/*
 * Runnable wrapper: running it passes the stored component to Dialogs2.isComponentFocused and
 * ignores anything that call returns.
 */
package app.ui2;

import app.ui.Dialogs2;

import java.awt.Component;

class ComponentUpdater implements Runnable {
    private Component component;

    public ComponentUpdater(Component component) {
        this.component = component;
    }

    public void run() {
        Dialogs2.isComponentFocused(component);
    }
}
