/*
 * Callback that shows a message with a title and a message type, owned by a given window.
 */
package app.debug;

import java.awt.Window;

public interface Notifier {
    void notifyWindow(String message, String title, Window owner, int messageType);
}
