package solsavo.viewer.presentation;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * <code>HashViewShownListener</code> is a listener
 * which listens for when a hash view is
 * shown, and which resets the split pane divider
 * in the presentation hash view the first time it is displayed.
 */
class HashViewShownListener extends ComponentAdapter
{

    /**
     * The hash view being watched.
     */
    private final BasicPresentationHashView view;

    /**
     * Creates the shown listener for a hash view.
     *
     * @param view The hash view which is passed to listener methods.
     */
    HashViewShownListener(BasicPresentationHashView view)
    {
        this.view = view;
    }

    /**
     * Invoked on shown events.  If the hash view's flag is set,
     * the divider is centered and the flag is cleared.
     *
     * @param e The shown event
     */
    public void componentShown(ComponentEvent e)
    {
        if (BasicPresentationHashView.getVisibleFlag(view)) {
            if (BasicPresentationHashView.getSplitPane(view) != null)
                BasicPresentationHashView.getSplitPane(view)
                    .setDividerLocation(0.5);
            BasicPresentationHashView.setVisibleFlag(view, false);
        }
    }
}
