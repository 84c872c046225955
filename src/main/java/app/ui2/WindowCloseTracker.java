/*
 * When a tracked window closes, removes it from the owner's collection of open dialogs. Once none
 * remain it calls the owner's maybeSetGlobalState; a null collection skips both steps.
 */
package app.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseTracker extends WindowAdapter {
    private final VariablePanel owner;

    WindowCloseTracker(VariablePanel owner) {
        this.owner = owner;
    }

    public void windowClosed(WindowEvent event) {
        if (VariablePanel.getOpenDialogs(owner) != null) {
            VariablePanel.getOpenDialogs(owner).remove(event.getWindow());
            if (VariablePanel.getOpenDialogs(owner).size() == 0) {
                owner.maybeSetGlobalState();
            }
        }
    }
}
