/*
 * Runnable that FocusEventDispatcher queues with invokeLater to move focus back into a tracked
 * container after pending events are handled.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JComponent;

class DeferredFocusRequest implements Runnable {
    private Component component;
    private boolean useDefaultFocus;

    public DeferredFocusRequest(Component c, boolean useDefault) {
        this.component = c;
        this.useDefaultFocus = useDefault;
    }

    public void run() {
        // Both conditions are checked when the request runs, not when it is queued, because the
        // window may lose focus or suppression may begin in between.
        if (FocusTracker.resolveFocusOwner(this.component) == null) {
            return;
        }
        if (FocusTracker.isSuppressed()) {
            return;
        }

        if (this.useDefaultFocus && this.component instanceof JComponent) {
            ((JComponent)this.component).requestDefaultFocus();
        } else {
            Dialogs2.isComponentFocused(this.component);
        }
    }
}
