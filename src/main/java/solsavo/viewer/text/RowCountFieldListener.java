/*
 * Moves a StringListView's scroll bar to the row number typed into a text field each time the
 * field fires an action event, usually when Enter is pressed.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JTextField;

class RowCountFieldListener implements ActionListener {
    private final JTextField textField;
    private final StringListView listView;

    RowCountFieldListener(StringListView listView, JTextField textField) {
        this.listView = listView;
        this.textField = textField;
    }

    public void actionPerformed(ActionEvent event) {
        String text = textField.getText();
        // Text that does not parse as an int, including empty or blank input, leaves value at
        // zero, so the bar jumps to its start. setValue clamps any number outside the bar's range
        // to its limits.
        int value = 0;

        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            // ok, just use zero
        }

        JScrollBar scrollBar = StringListView.getScrollBar(listView);

        scrollBar.setValue(value);
    }
}
