/*
 * Reacts to a property change on the pane by clearing its blanking paint mode, repainting,
 * scrolling to the owner's stored offset and highlighting only when the owner holds non-empty
 * search terms.
 */
package app.browser.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ContentChangeListener implements PropertyChangeListener {
    private final HelpPane pane;

    ContentChangeListener(HelpPane pane) {
        this.pane = pane;
    }

    public void propertyChange(PropertyChangeEvent event) {
        HelpPane.setPaintMode(pane, 0);
        pane.repaint();
        HelpPane.callScrollToOffsetQuietly(pane, HelpPane.getOwner(pane).tabIndex);
        HelpPane.getOwner(pane).highlightAll(
                HelpPane.getOwner(pane).searchTerms != null
                        && HelpPane.getOwner(pane).searchTerms.length > 0);
    }
}
