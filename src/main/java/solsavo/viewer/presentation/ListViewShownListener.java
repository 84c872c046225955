package solsavo.viewer.presentation;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * <code>ListViewShownListener</code> is a listener
 * which listens for when a list view is
 * shown, and which resets the split pane divider
 * in the presentation list view the first time it is displayed.
 */
class ListViewShownListener extends ComponentAdapter
{

    /**
     * The list view being watched.
     */
    private final BasicPresentationListView view;

    /**
     * Creates the shown listener for a list view.
     *
     * @param view The list view which is passed to listener methods.
     */
    ListViewShownListener(BasicPresentationListView view)
    {
       this.view = view;
    }

    /**
     * Invoked on shown events.  If the list view's flag is set,
     * the divider is centered and the flag is cleared.
     *
     * @param e The shown event
     */
    public void componentShown(ComponentEvent e)
    {
        if (BasicPresentationListView.isListenersEnabled(view)) {
            if (BasicPresentationListView.getSplitPane(view) != null)
                BasicPresentationListView.getSplitPane(view)
                    .setDividerLocation(0.5);
            BasicPresentationListView.setListenersEnabled(view, false);
        }
    }
}
