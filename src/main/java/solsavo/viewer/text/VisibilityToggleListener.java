/*
 * Shows or hides StringTableView's toolbar to match the selected state of the toggle button that
 * fired the action.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class VisibilityToggleListener implements ActionListener
{
    private final StringTableView tableView;

    VisibilityToggleListener(StringTableView tableView)
    {
        this.tableView = tableView;
    }

    public void actionPerformed(ActionEvent event)
    {
        // The cast requires the event source to be a JToggleButton; any other source throws
        // ClassCastException.
        JToggleButton toggles = (JToggleButton)event.getSource();
        StringTableView.getToolBar(tableView).setVisible(toggles.isSelected());
    }
}
