/*
 * Listener type with one callback that receives an AnchorEvent.
 */
package app.browser.ui;

import java.util.EventListener;

public interface ResultListener extends EventListener {
    public void onResult(AnchorEvent event);
}
