/*
 * Receives UpdateChecker's new status code, sent only when parseResponse changes the status.
 */
package app.ui;

public interface UpdateListener2
{

    public abstract void onStatusChanged(int i);
}
