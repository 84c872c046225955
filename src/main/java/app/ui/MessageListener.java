/*
 * Callback interface that receives a ThreadListener as the source of each message.
 */
package app.ui;

import app.debug.ThreadListener;

public interface MessageListener {
    public void onMessage(ThreadListener source);
}
