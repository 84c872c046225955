/*
 * Shows the status for the current URL of the pane found by HelpFrame.editorOf when the mouse
 * enters, if one is found with a URL set, and clears the status on exit.
 */
package app.browser.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListener extends MouseAdapter {
    private final HelpFrame viewer;

    HoverListener(HelpFrame viewer) {
        this.viewer = viewer;
    }

    public void mouseEntered(MouseEvent event) {
        HelpPane pane = HelpFrame.editorOf(event);
        if (pane != null && HelpPane.getCurrentUrl(pane) != null)
            viewer.showUrlStatus(HelpPane.getCurrentUrl(pane));
    }

    public void mouseExited(MouseEvent event) {
        viewer.clearStatus();
    }
}
