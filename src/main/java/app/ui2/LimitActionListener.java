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
        if (panel.listener != null)
            limit = panel.listener.getLimit();
        if (panel.listener != null) {
            panel.percentModel.setValue(Math.min(limit, 100));
            panel.percentModel.commit();
        }
    }
}
