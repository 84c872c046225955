package app.ui;

/**
 * Callback notified when the busy state or progress changes.
 */
public interface StatusCallback {
    /** Called when the busy state or progress changes.
        @param isBusy the busy state
        @param progressPercent the progress to display
        @param forWriting whether this concerns writing rather than reading
    */
    public void onStateChanged(boolean isBusy, int progressPercent,
            boolean forWriting);
}
