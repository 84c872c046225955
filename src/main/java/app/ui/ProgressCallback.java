/*
 * Callback that brackets a task with start and stop and reports percentage progress with a message
 * and a title.
 */
package app.ui;

public interface ProgressCallback {
    public void onStart();

    public void onStop();

    public void onUpdate(int percent, String message, String title);
}
