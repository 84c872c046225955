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
        HelpPane.callScrollToOffsetQuietly(pane, HelpFrame.getTabIndex(HelpPane.getOwner(pane)));
        HelpPane.getOwner(pane).highlightAll(
                HelpFrame.getSearchTerms(HelpPane.getOwner(pane)) != null
                        && HelpFrame.getSearchTerms(HelpPane.getOwner(pane)).length > 0);
    }
}
