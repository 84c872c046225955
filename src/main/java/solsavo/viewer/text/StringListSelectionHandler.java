/*
 * Records the index selected in a StringListView's list and asks the viewer init data to update,
 * but only when the selection moves to a different row.
 */
package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class StringListSelectionHandler implements ListSelectionListener {
    private final StringListView listView;

    StringListSelectionHandler(StringListView listView) {
        this.listView = listView;
    }

    public void valueChanged(ListSelectionEvent event) {
        int i = StringListView.getList(listView).getSelectedIndex();

        // A negative index means nothing is selected, for example after the selection is cleared.
        // That case and a reselection of the stored index are both ignored.
        if (i < 0) {
            return;
        }

        if (i == StringListView.selectedIndexOf(listView)) {
            return;
        }

        StringListView.setSelectedOf(listView, i);

        StringListView.getInitData(listView).update();
    }
}
