/*
 * Applies a slider's value as the column count of a StringTableView. It records the value as
 * StringTableView's default, resizes the table's data model, rebuilds the column headers, and asks
 * the view's init data to update only when the count grew.
 */
package solsavo.viewer.text;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColumnCountSliderListener implements ChangeListener
{
    private final StringTableView tableView;
    private final JSlider slider;

    ColumnCountSliderListener(StringTableView tableView, JSlider slider)
    {
        this.tableView = tableView;
        this.slider = slider;
    }

    public void stateChanged(ChangeEvent event)
    {
        // retrieve present column count
        int oldColumnCount = StringTableView.getDataModel(tableView).getColumnCount();

        // retrieve user's column count request
        int newColumnCount  = slider.getValue();

        StringTableView.setDefaultColumnCount(newColumnCount);

        // change table's column count
        StringTableView.getDataModel(tableView).setColumnCount(newColumnCount);

        StringTableView.refreshColumnHeaders(tableView);

        // if adding columns display may need updating
        if (oldColumnCount < newColumnCount)
        {
            // Example: going from 4 to 6 columns runs the update, while going from 6 to 4, or
            // staying at 6, skips it.
            StringTableView.getInitData(tableView).update();
        }
    }
}
