/*
 * Clears a tab strip's armed flag when an action fires, but only if the strip is armed and a hide
 * is pending. It then lays out and repaints the strip and clears the pending flag, so a repeated
 * event does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoHideAction implements ActionListener
{
    private final TabStrip panel;

    AutoHideAction(TabStrip panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Both checks must pass, so an event that arrives after the flag is cleared, or while the
        // strip is already disarmed, changes nothing.
        if (TabStrip.isArmedOf(panel) && TabStrip.isHidePending(panel))
        {
            // Hide the panel
            TabStrip.setArmed(panel, false);
            // Trigger layout revalidation
            panel.revalidate();
            // Trigger repaint
            panel.repaint();
            // Clear the hide flag
            TabStrip.setHidePending(panel, false);
        }
    }
}
