/*
 * Recalculates a StringListView's layout each time the watched component is resized, by passing
 * the view to StringListView.recalculate.
 */
package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class StringListResizeAdapter extends ComponentAdapter {
    private final StringListView listView;

    StringListResizeAdapter(StringListView listView) {
        this.listView = listView;
    }

    public void componentResized(ComponentEvent event) {
        StringListView.recalculate(listView);
    }
}
