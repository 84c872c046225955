package app.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseTracker extends WindowAdapter {
    private final VariablePanel owner;

    WindowCloseTracker(VariablePanel owner) {
        this.owner = owner;
    }

    public void windowClosed(WindowEvent event) {
        if (VariablePanel.getOpenDialogsOf(owner) != null) {
            VariablePanel.getOpenDialogsOf(owner).remove(event.getWindow());
            if (VariablePanel.getOpenDialogsOf(owner).size() == 0) {
                owner.maybeSetGlobalState();
            }
        }
    }
}
