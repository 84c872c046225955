/*
 * Callback interface invoked with a ChannelComboBox to act on.
 */
package app.ui;

public interface Consumer {

    public void accept (ChannelComboBox m);
}
