/*
 * On each action, restarts the panel's poll timer with a delay equal to the handler's depth capped
 * at 100. For example, depth 250 gives 100 and depth 40 gives 40. Nothing happens when the panel
 * has no handler.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LimitActionListener implements ActionListener {
    private final VariablePanel panel;

    LimitActionListener(VariablePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        int limit = Integer.MAX_VALUE;
        if (panel.getHandler() != null)
            limit = panel.getHandler().getDepth();
        if (panel.getHandler() != null) {
            VariablePanel.getPollTimer(panel).setDelay(Math.min(limit, 100));
            VariablePanel.getPollTimer(panel).start();
        }
    }
}
