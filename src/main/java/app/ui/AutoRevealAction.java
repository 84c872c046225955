/*
 * Sets a tab strip's armed flag when an action fires, but only if the strip is disarmed and a
 * reveal is pending. It then lays out and repaints the strip and clears the pending flag, so
 * repeated events are ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoRevealAction implements ActionListener
{
    private final TabStrip panel;

    AutoRevealAction(TabStrip panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // An event on an already armed strip, or one with no pending reveal, falls through with no
        // effect.
        if (!TabStrip.isArmedOf(panel) && TabStrip.isShowPending(panel))
        {
            // Reveal the panel
            TabStrip.setArmed(panel, true);
            // Trigger layout revalidation
            panel.revalidate();
            // Trigger repaint
            panel.repaint();
            // Clear the reveal flag
            TabStrip.setShowPending(panel, false);
        }
    }
}
