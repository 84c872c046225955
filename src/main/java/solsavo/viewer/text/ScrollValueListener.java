/*
 * Copies a scroll bar's new value into a StringListView's offset and asks the viewer init data to
 * update, so the shown rows follow the bar.
 */
package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollValueListener implements AdjustmentListener {
    private final StringListView listView;

    ScrollValueListener(StringListView listView) {
        this.listView = listView;
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {
        int value = event.getValue();

        // An event whose value equals the stored offset returns early and triggers no extra
        // update.
        if (value == StringListView.getOffsetOf(listView)) {
            return;
        }

        StringListView.setOffsetOf(listView, value);
        StringListView.getInitData(listView).update();
    }
}
