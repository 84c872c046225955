/*
 * Re-runs the row layout of a StringTableView whenever the component it listens to is resized;
 * StringTableView registers it on its data table.
 */
package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class StringTableResizeAdapter extends ComponentAdapter {
    private final StringTableView owner;

    StringTableResizeAdapter(StringTableView view) {
        this.owner = view;
    }

    public void componentResized(ComponentEvent e) {
        StringTableView.updateLayout(owner);
    }
}
