/*
 * Handles clicks from a StringListView's toolbar. A ToolbarButton moves the list's scroll bar by
 * that button's index, and any other source, which must be a JToggleButton, shows or hides the
 * view's button bar.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JToggleButton;

class ToolBarActionListener implements ActionListener {
    private final StringListView listView;

    ToolBarActionListener(StringListView listView) {
        this.listView = listView;
    }

    public void actionPerformed(ActionEvent event) {
        Object button = event.getSource();

        if (button instanceof ToolbarButton) {
            ToolbarButton b = (ToolbarButton) button;
            JScrollBar scrollBar = StringListView.getScrollBar(listView);
            int value = scrollBar.getValue();

            // index is added as a step, so a negative index moves back. setValue clamps the result
            // to the bar's range.
            value += b.index;
            scrollBar.setValue(value);
        } else {
            // A source that is neither a ToolbarButton nor a JToggleButton throws
            // ClassCastException here.
            JToggleButton b = (JToggleButton) button;

            StringListView.getButtonBar(listView).setVisible(b.isSelected());
        }
    }
}
