/*
 * Repaints the editor panel on each action event, but only while the panel's deferred flag is set;
 * otherwise the event is ignored.
 */
package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 编辑器面板的操作事件监听
class RepaintListener implements ActionListener {
    private final EditorPanel panel;

    RepaintListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // 如果panel被标记为deferred状态，执行repaint操作
        if (panel.deferred) {
            panel.repaint();
        }
    }
}
