package app.ui;

import app.debug.Refreshable;

public interface MessageListener {
    public void onMessage(Refreshable source);
}
